/*
 * ApiClient for the FIDO2 API. Its static API descriptor pairs the name Fido.FIDO2_API with a
 * ClientBuilder made from 2 and a ClientKey made from 4, and the constructor passes every argument
 * to ApiClient unchanged.
 */
package auth.fido;

import common.BodyCallAdapter;

import android.content.Context;

import androidx.credentials.playservices.HiddenActivity;

import apiclient.ApiClient;
import apiclient.ClientOptions;
import apiclient.ClientSettings;

import builders.ClientBuilder;

import clientkeys.ClientKey;

public final class Fido2Client extends ApiClient {

    public static final BodyCallAdapter API;

    static {
        ClientKey clientKey = new ClientKey(4);
        API = new BodyCallAdapter("Fido.FIDO2_API", new ClientBuilder(2), clientKey);
    }

    public Fido2Client(Context context, HiddenActivity activity, BodyCallAdapter api, ClientOptions options, ClientSettings settings) {
        super(context, activity, api, options, settings);
    }
}
