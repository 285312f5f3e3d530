// Stand-in for Firebase Storage: a small file store in a local folder, own code written for this app.
package com.google.firebase.storage;

/** Names the result of StorageReference.putFile. */
public class UploadTask {

    /** The finished upload: where the file was stored. */
    public static class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
