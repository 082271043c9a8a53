package app.auth;

import datastore.DataStoreProvider;
import device.DeviceUtils;
import events.SecureStore;
import events.StorageKey;
import app.font.FontCompatHelpers;
import app.impact.SoundCommands;
import listeners.AccountCallback;
import listeners.AccountListener;
import listeners.TokenInfo;
import logging.Logger;
import app.auth.model.Account;
import kotlin.ResultKt;
import sync.SyncTrigger;
import tasks.SaveTask;
import app.wear.ServiceFactory;

import java.util.Iterator;
import java.util.Set;

/**
 * Keeps the signed-in account in memory and in secure storage, and tells listeners when it
 * changes.
 */
public final class AccountManager implements AccountRepository {

    /**
     * Built on first use through ServiceFactory, so a single instance is shared.
     */
    public static final t8.n_2 instanceHolder = DeviceUtils.lazy(new ServiceFactory(6));

    public final StorageKey accountStore;
    public final n9.b jsonFormat;
    public final Set listeners;
    public final SecureStore secureStorage;
    public Account currentAccount;

    public AccountManager() {
        Account account = null;
        // Key under which the account JSON is stored; changing it leaves earlier saved accounts
        // unread.
        this.accountStore = u8.z_2.G("account");
        n9.b json = n9.c_2.d;
        this.jsonFormat = json;
        this.listeners = SoundCommands.getListeners();
        // Reading an earlier saved account needs this same store name.
        this.secureStorage = DataStoreProvider.getDataStore(FontCompatHelpers.getApplicationContext(), "secure_auth_lib_android");
        // This read runs on the constructing thread, before the object is used.
        String str = (String) secureStorage.getStorage().get(accountStore);
        if (str != null) {
            Object decoded;
            // Any Throwable from decoding is caught, so bad stored text never fails construction.
            try {
                decoded = (Account) json.a(Account.Companion.serializer(), str);
            } catch (Throwable th) {
                decoded = ResultKt.createFailure(th);
            }
            // a failed decode leaves no stored account
            if (!(decoded instanceof t8.k_2)) {
                account = (Account) decoded;
            }
        }
        // Stays null when nothing is stored or decoding failed.
        this.currentAccount = account;
    }


    /**
     * A null account means signed out and is saved as a null string.
     */
    public final void setCurrentAccount(Account account) {
        String encodeToString;
        if (account != null) {
            n9.b json = this.jsonFormat;
            encodeToString = json.b(Account.Companion.serializer(), account);
        } else {
            encodeToString = null;
        }
        // The save is queued before the in-memory field and listeners change.
        this.secureStorage.execute(new SaveTask(this, 4, encodeToString));
        this.currentAccount = account;
        for (AccountListener accountListener : (Set<AccountListener>) this.listeners) {
            // Callbacks receive token info only when there is an account.
            TokenInfo tokenInfo = account != null ? FontCompatHelpers.toTokenInfo(account) : null;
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
            // The log line and SyncTrigger.notifyChanged run once per listener, so with no
            // listeners neither runs.
            if (account != null) {
                ((Logger) Logger.instance.getValue()).debugArgs("halo_auth", new Object[]{new Object[]{"Account logged with email " + account.email + " of type " + account.loginType}});
            } else {
                ((Logger) Logger.instance.getValue()).debugArgs("halo_auth", new Object[]{new Object[]{"Account logged out"}});
            }
            SyncTrigger.notifyChanged();
        }
    }
}
