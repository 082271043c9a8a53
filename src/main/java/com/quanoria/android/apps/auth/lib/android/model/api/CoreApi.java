/*
 * Declares the auth backend calls as annotated methods, each with a relative path string and a
 * last f_2 parameter whose type argument is the expected result. That result is AuthToken for
 * login, register and both social exchanges, Detail for logout and password reset, and z_2 for
 * deletion. Request data arrives either as a model object or as a token string tagged with the
 * Authorization name.
 */
package com.quanoria.android.apps.auth.lib.android.model.api;

import J9.a_2;
import J9.b;
import J9.i_2;
import J9.o_2;

import app.auth.model.AuthToken;
import app.auth.model.Detail;
import app.auth.model.Email;
import app.auth.model.IdToken;
import app.auth.model.LoginCredentials;
import app.auth.model.RegisterCredentials;

import androidx.annotation.Keep;

import t8.z_2;

import x8.f_2;

/**
 * Keep stops code shrinking from removing or renaming this interface and its methods.
 */
@Keep
public interface CoreApi {

    @o_2("auth/login/")
    Object login(
            @a_2 LoginCredentials credentials,
            f_2<? super AuthToken> continuation
    );

    @o_2("registration/register/")
    Object register(
            @a_2 RegisterCredentials credentials,
            f_2<? super AuthToken> continuation
    );

    @o_2("auth/logout/")
    Object logout(
            @i_2("Authorization")
            String token,
            f_2<? super Detail> continuation
    );

    @o_2("auth/password/reset/")
    Object resetPassword(
            @a_2
            Email email,
            f_2<? super Detail> continuation
    );

    @b("delete-user/delete/")
    Object deleteUser(
            @i_2("Authorization")
            String token,
            f_2<? super z_2> continuation
    );

    @o_2("social/googgle/")
    Object shuffleGoogle(
            @a_2
            IdToken idToken,
            f_2<? super AuthToken> continuation
    );

    @o_2("social/facebook/")
    Object shuffleFacebook(
            @a_2
            IdToken idToken,
            f_2<? super AuthToken> continuation
    );
}
