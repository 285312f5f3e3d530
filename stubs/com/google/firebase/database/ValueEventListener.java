// Stand-in for Firebase Realtime Database: a small in-memory tree, own code written for this app.
package com.google.firebase.database;

/** Receives the data of a path or query, on the main thread. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
