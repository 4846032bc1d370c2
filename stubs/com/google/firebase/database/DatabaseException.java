// Stand-in for Firebase Realtime Database's DatabaseException (firebase-database is not served here):
// thrown when a stored value does not convert to the class asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
