// Stand-in for Firebase Storage: a small file store in a local folder, own code written for this app.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A file path inside the storage folder. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final File file;

    StorageReference(FirebaseStorage storage, File file) {
        this.storage = storage;
        this.file = file;
    }

    public StorageReference child(String name) {
        File child = file;
        for (String segment : name.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            child = new File(child, segment);
        }
        return new StorageReference(storage, child);
    }

    /** Copies the picked file here, reading it through the application's ContentResolver. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException("Cannot open " + uri);
            }
            try {
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot(this));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Already complete: a file: URL of the stored file, which Glide loads and getReferenceFromUrl takes. */
    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("No such file: " + file));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        if (!file.isFile() || !file.delete()) {
            return Tasks.forException(new FileNotFoundException("No such file: " + file));
        }
        return Tasks.forResult(null);
    }
}
