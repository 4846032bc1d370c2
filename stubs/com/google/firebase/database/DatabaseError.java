// Stand-in for Firebase Realtime Database's DatabaseError (firebase-database is not served here).
// The in-memory tree has no failing reads, so nothing raises one; the members callers use are here.
package com.google.firebase.database;

public class DatabaseError {
    /**
     * Holds only a message here; Firebase's DatabaseError also carries a code and details.
     */
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
