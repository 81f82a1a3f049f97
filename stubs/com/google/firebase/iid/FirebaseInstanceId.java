// Stand-in for Firebase's FirebaseInstanceId: the token is made on this device, once per install, and kept by FirebaseInstanceIdService.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /** Set by FirebaseInstanceIdService from its stored value; null until then. */
    String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
