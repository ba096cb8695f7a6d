// Stand-in for com.bingzer.android.driven.gdrive.GoogleDrive (driven-gdrive 1.0.0, not served), built on the
// served driven core. The "remote" drive is a folder on this machine: the system property "gdrive.folder", or
// <files dir>/gdrive. A file's id is its path under that folder; queries take the Drive terms the app uses.
package com.bingzer.android.driven.gdrive;

import android.content.Context;

import com.bingzer.android.driven.AbsRemoteFile;
import com.bingzer.android.driven.AbsSearch;
import com.bingzer.android.driven.AbsStorageProvider;
import com.bingzer.android.driven.Credential;
import com.bingzer.android.driven.DrivenException;
import com.bingzer.android.driven.LocalFile;
import com.bingzer.android.driven.Permission;
import com.bingzer.android.driven.RemoteFile;
import com.bingzer.android.driven.Result;
import com.bingzer.android.driven.UserInfo;
import com.bingzer.android.driven.contracts.Search;
import com.bingzer.android.driven.contracts.SharedWithMe;
import com.bingzer.android.driven.contracts.Sharing;
import com.bingzer.android.driven.contracts.Trashed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Drive-backed provider, nothing here touches the network: every call works on files
 * under root, ids are paths relative to it, and a name reused in a folder names the same file,
 * where Drive allows several files with one title.
 */
public class GoogleDrive extends AbsStorageProvider {
    private File root;

    public GoogleDrive() {
        search = new DriveSearch();
    }

    @Override
    public String getName() {
        return "GoogleDrive";
    }

    @Override
    public boolean isAuthenticated() {
        return root != null;
    }

    /** Without a saved credential a new one is made and saved, as after picking the account. */
    @Override
    public Result<DrivenException> authenticate(Context context) {
        if (hasSavedCredential(context)) return super.authenticate(context);
        return authenticate(new Credential(context));
    }

    @Override
    public Result<DrivenException> authenticate(Credential credential) {
        String folder = System.getProperty("gdrive.folder");
        File dir = folder != null ? new File(folder) : new File(credential.getContext().getFilesDir(), "gdrive");
        if (!dir.isDirectory() && !dir.mkdirs())
            return new Result<DrivenException>(false, new DrivenException("Cannot open " + dir));
        root = dir;
        credential.save(getName());
        return new Result<DrivenException>(true);
    }

    @Override
    public Result<DrivenException> clearSavedCredential(Context context) {
        root = null;
        return new Result<DrivenException>(new Credential(context).clear(getName()));
    }

    @Override
    public UserInfo getUserInfo() {
        // Throws here, where the library returns the signed-in account's details.
        throw new UnsupportedOperationException();
    }

    @Override
    public Permission getPermission(RemoteFile remoteFile) {
        // Permission lookups throw here rather than reading the file's sharing settings.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean exists(String name) {
        return get(name) != null;
    }

    @Override
    public boolean exists(RemoteFile parent, String name) {
        return get(parent, name) != null;
    }

    @Override
    public RemoteFile get(RemoteFile parent, String name) {
        File file = new File(dir(parent), name);
        return file.exists() ? new DriveFile(file) : null;
    }

    @Override
    public RemoteFile get(String name) {
        return get(null, name);
    }

    @Override
    public RemoteFile id(String id) {
        File file = file(id);
        return file.exists() ? new DriveFile(file) : null;
    }

    @Override
    public RemoteFile getDetails(RemoteFile remoteFile) {
        return id(remoteFile.getId());
    }

    @Override
    public List<RemoteFile> list() {
        return list(null);
    }

    @Override
    public List<RemoteFile> list(RemoteFile parent) {
        List<RemoteFile> result = new ArrayList<RemoteFile>();
        File[] files = dir(parent).listFiles();
        if (files != null)
            for (File file : files) result.add(new DriveFile(file));
        return result;
    }

    @Override
    public RemoteFile create(String name) {
        return create(null, name);
    }

    @Override
    public RemoteFile create(LocalFile local) {
        return create(null, local);
    }

    /** Creates a folder. */
    @Override
    public RemoteFile create(RemoteFile parent, String name) {
        File dir = new File(dir(parent), name);
        return dir.isDirectory() || dir.mkdirs() ? new DriveFile(dir) : null;
    }

    /** Uploads a file. */
    @Override
    public RemoteFile create(RemoteFile parent, LocalFile local) {
        String name = local.getName() != null ? local.getName() : local.getFile().getName();
        File target = new File(dir(parent), name);
        return copy(local.getFile(), target) ? new DriveFile(target) : null;
    }

    @Override
    public RemoteFile update(RemoteFile remoteFile, LocalFile local) {
        File target = file(remoteFile.getId());
        return copy(local.getFile(), target) ? new DriveFile(target) : null;
    }

    @Override
    public boolean delete(String id) {
        return file(id).delete();
    }

    @Override
    public boolean download(RemoteFile remoteFile, LocalFile local) {
        return copy(file(remoteFile.getId()), local.getFile());
    }

    @Override
    public Search getSearch() {
        return search;
    }

    @Override
    public SharedWithMe getShared() {
        // Shared, sharing and trash are null in this stub, so a caller that uses the returned
        // contract gets a NullPointerException.
        return null;
    }

    @Override
    public Sharing getSharing() {
        return null;
    }

    @Override
    public Trashed getTrashed() {
        return null;
    }

    private File dir(RemoteFile parent) {
        return parent == null ? file("") : file(parent.getId());
    }

    private File file(String id) {
        if (root == null) throw new DrivenException("Not authenticated");
        return id.isEmpty() ? root : new File(root, id);
    }

    private String idOf(File file) {
        return root.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    private static boolean copy(File from, File to) {
        try {
            // REPLACE_EXISTING makes an upload under a name already in the folder overwrite that
            // file, rather than add a second file as Drive would.
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private class DriveFile extends AbsRemoteFile {
        private final File file;

        DriveFile(File file) {
            super(GoogleDrive.this);
            this.file = file;
        }

        @Override public String getId() { return idOf(file); }
        @Override public boolean isDirectory() { return file.isDirectory(); }
        @Override public String getName() { return file.getName(); }
        @Override public String getType() { return isDirectory() ? "application/vnd.google-apps.folder" : "application/octet-stream"; }
        /**
         * A file: URI of the local copy, not an HTTP download link.
         */
        @Override public String getDownloadUrl() { return file.toURI().toString(); }
        @Override public boolean hasDetails() { return true; }
        @Override public boolean fetchDetails() { return file.exists(); }
        @Override public RemoteFile create(String name) { return GoogleDrive.this.create(this, name); }
        @Override public RemoteFile create(LocalFile local) { return GoogleDrive.this.create(this, local); }
        @Override public RemoteFile get(String name) { return GoogleDrive.this.get(this, name); }
        @Override public List<RemoteFile> list() { return GoogleDrive.this.list(this); }
        @Override public boolean download(LocalFile local) { return GoogleDrive.this.download(this, local); }
        @Override public boolean upload(LocalFile local) { return GoogleDrive.this.update(this, local) != null; }
        @Override public String share(String user) { throw new UnsupportedOperationException(); }
        @Override public String share(String user, int kind) { throw new UnsupportedOperationException(); }
        @Override public boolean delete() { return GoogleDrive.this.delete(getId()); }
        @Override public boolean rename(String name) { return file.renameTo(new File(file.getParentFile(), name)); }

        @Override
        public boolean equals(Object o) {
            return o instanceof DriveFile && ((DriveFile) o).file.equals(file);
        }

        @Override
        public int hashCode() {
            return file.hashCode();
        }
    }

    /** Drive query terms joined by AND: 'id' in parents, [not] title contains 'x', title = 'x', trashed = false. */
    private class DriveSearch extends AbsSearch {
        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public RemoteFile first(String query) {
            List<RemoteFile> found = query(query);
            return found.isEmpty() ? null : found.get(0);
        }

        @Override
        public List<RemoteFile> query(String query) {
            List<String[]> terms = parse(query);
            List<RemoteFile> result = new ArrayList<RemoteFile>();
            collect(file(""), terms, result);
            return result;
        }

        private void collect(File dir, List<String[]> terms, List<RemoteFile> result) {
            File[] files = dir.listFiles();
            if (files == null) return;
            for (File file : files) {
                if (matches(file, terms)) result.add(new DriveFile(file));
                if (file.isDirectory()) collect(file, terms, result);
            }
        }

        private boolean matches(File file, List<String[]> terms) {
            for (String[] term : terms) {
                String shape = term[0], value = term[1];
                boolean ok;
                // Drive's root alias is not understood: the root's id is the empty string, so
                // files directly under it match only an empty literal, as in '' in parents.
                if (shape.equals("? in parents")) ok = idOf(file.getParentFile()).equals(value);
                else if (shape.equals("title contains ?")) ok = file.getName().contains(value);
                else if (shape.equals("not title contains ?")) ok = !file.getName().contains(value);
                else if (shape.equals("title = ?")) ok = file.getName().equals(value);
                else if (shape.equals("trashed = false")) ok = true;
                else if (shape.equals("trashed = true")) ok = false;
                else throw new DrivenException("Unsupported query term: " + shape);
                if (!ok) return false;
            }
            return true;
        }

        /** Splits on AND outside quotes; each term becomes {shape with ? for its literal, literal}. */
        private List<String[]> parse(String query) {
            List<String[]> terms = new ArrayList<String[]>();
            StringBuilder shape = new StringBuilder(), literal = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i <= query.length(); i++) {
                if (i == query.length() || !quoted && query.regionMatches(true, i, " and ", 0, 5)) {
                    terms.add(new String[]{shape.toString().trim().replaceAll("\\s+", " ").toLowerCase(), literal.toString()});
                    shape.setLength(0);
                    literal.setLength(0);
                    i += 4;
                    continue;
                }
                char ch = query.charAt(i);
                if (quoted && ch == '\\' && i + 1 < query.length()) literal.append(query.charAt(++i));
                else if (ch == '\'') {
                    if (!quoted) shape.append('?');
                    quoted = !quoted;
                } else if (quoted) literal.append(ch);
                else shape.append(ch);
            }
            return terms;
        }
    }
}
