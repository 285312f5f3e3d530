// Stand-in for Firebase Realtime Database: a small in-memory tree, own code written for this app.
package com.google.firebase.database;

/** A failed read. The in-memory database never fails a read, so none is ever made. */
public class DatabaseError {
}
