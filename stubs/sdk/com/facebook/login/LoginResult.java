// Stand-in for the Facebook SDK: a successful sign-in.
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
