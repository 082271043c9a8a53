/*
 * Keeps the signed-in account in memory and in a preferences data store, as a JSON string under
 * one key. The constructor reads and decodes that string once. setCurrentAccount writes or removes
 * the string, updates the in-memory copy, sends token info to the callbacks of the registered
 * listeners, logs the change and triggers a sync. Callers reach the shared instance through the
 * lazy holders.
 */
package app.auth;

import datastore.DataStoreProvider;
import datastore.AppDataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import app.font.AccountHelpers;
import app.impact.SoundCommands;
import listeners.AccountCallback;
import listeners.AccountListener;
import listeners.TokenInfo;
import logging.Logger;
import app.auth.model.Account;
import kotlin.ResultKt;
import sync.SyncTrigger;
import kotlin.LazyKt;
import kotlin.Unit;

import java.util.Iterator;
import java.util.Set;

public final class AccountManager {

    /**
     * Built on first use, so a single instance is shared.
     */
    public static final kotlin.Lazy<AccountManager> instanceHolder = LazyKt.lazy(AccountManager::new);
    /**
     * Refers to the same Lazy as instanceHolder, so both yield the same AccountManager.
     */
    public static final kotlin.Lazy<AccountManager> lazyInstance = instanceHolder;

    public final Preferences.Key<String> accountKey;
    public final kotlinx.serialization.json.Json jsonFormat;
    /**
     * Raw set taken once from SoundCommands.getListeners(); setCurrentAccount casts each element
     * to AccountListener.
     */
    public final Set listeners;
    public final AppDataStore secureStorage;
    public Account currentAccount;

    public AccountManager() {
        Account account = null;
        this.accountKey = PreferencesKeys.stringKey("account");
        kotlinx.serialization.json.Json json = kotlinx.serialization.json.Json.Default;
        this.jsonFormat = json;
        this.listeners = SoundCommands.getListeners();
        this.secureStorage = DataStoreProvider.getDataStore(AccountHelpers.getApplicationContext(), "secure_auth_lib_android");
        // The stored preferences are read synchronously here, so this read happens on first access
        // to the lazy instance.
        String storedJson = secureStorage.current().get(accountKey);
        if (storedJson != null) {
            Object decoded;
            try {
                decoded = json.decodeFromString(Account.Companion.serializer(), storedJson);
            } catch (Throwable th) {
                // Any decode error is caught and turned into a Result failure, so it does not
                // escape the constructor.
                decoded = ResultKt.createFailure(th);
            }
            // a failed decode leaves no stored account
            if (!(decoded instanceof kotlin.Result.Failure)) {
                account = (Account) decoded;
            }
        }
        // An absent or undecodable string gives null here; a bad string is not removed from
        // storage.
        this.currentAccount = account;
    }


    /**
     * A null account means signed out; the stored account is removed.
     */
    public final void setCurrentAccount(Account account) {
        String accountJson;
        if (account != null) {
            kotlinx.serialization.json.Json json = this.jsonFormat;
            // Encoding runs before the store is touched, so if it throws, neither the stored JSON
            // nor currentAccount changes.
            accountJson = json.encodeToString(Account.Companion.serializer(), account);
        } else {
            accountJson = null;
        }
        this.secureStorage.mutate(preferences -> {
            // A null JSON means sign-out, so the key is removed instead of being stored as empty.
            if (accountJson == null) preferences.remove(accountKey);
            else preferences.set(accountKey, accountJson);
            return Unit.INSTANCE;
        });
        this.currentAccount = account;
        for (AccountListener accountListener : (Set<AccountListener>) this.listeners) {
            // toTokenInfo runs again for each listener. When it yields null, or the account is
            // null, the callbacks are iterated but no event is sent. With two listeners of three
            // callbacks each and a non-null token, onEvent runs six times.
            TokenInfo tokenInfo = account != null ? AccountHelpers.toTokenInfo(account) : null;
            if (tokenInfo != null) {
                Iterator it = accountListener.callbacks.iterator();
                while (it.hasNext()) {
                    ((AccountCallback) it.next()).onEvent(tokenInfo);
                }
            } else {
                Iterator it2 = accountListener.callbacks.iterator();
                while (it2.hasNext()) {
                    AccountCallback accountCallback = (AccountCallback) it2.next();
                    accountCallback.getClass();
                }
            }
        }
        // The log line and SyncTrigger.notifyChanged run once per account change, whatever the
        // number of listeners.
        if (account != null) {
            Logger.instance.debugArgs("halo_auth", new Object[]{new Object[]{"Account logged with email " + account.getEmail() + " of type " + account.getLoginType()}});
        } else {
            Logger.instance.debugArgs("halo_auth", new Object[]{new Object[]{"Account logged out"}});
        }
        SyncTrigger.notifyChanged();
    }
}
