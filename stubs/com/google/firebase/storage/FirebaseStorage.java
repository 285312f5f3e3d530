// Stand-in for Firebase Storage: a small file store in a local folder, own code written for this app.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Files live in the folder named by the system property "bikeservices.storage.dir" (by default
 * bikeservices-storage under java.io.tmpdir), made on first use.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;
    final File folder;

    private FirebaseStorage(File folder) {
        this.folder = folder;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            File folder = new File(System.getProperty("bikeservices.storage.dir",
                    new File(System.getProperty("java.io.tmpdir"), "bikeservices-storage").getPath()));
            folder.mkdirs();
            try {
                instance = new FirebaseStorage(folder.getCanonicalFile());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot use storage folder " + folder, e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, folder);
    }

    /** Takes only the file: URLs this store gave out, that is files inside its folder. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            try {
                File file = new File(uri.getPath()).getCanonicalFile();
                for (File parent = file.getParentFile(); parent != null; parent = parent.getParentFile()) {
                    if (parent.equals(folder)) {
                        return new StorageReference(this, file);
                    }
                }
            } catch (IOException e) {
                // Not a path this store can name: refused below.
            }
        }
        throw new IllegalArgumentException("Not a URL of this storage: " + url);
    }
}
