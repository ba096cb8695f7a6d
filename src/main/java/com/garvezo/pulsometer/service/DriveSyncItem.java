/*
 * Holds one item for Google Drive sync: a title, a sync type, a kind and either a remote file or a
 * start and end time.
 */
package com.garvezo.pulsometer.service;

import com.bingzer.android.driven.RemoteFile;

public class DriveSyncItem {
    private String title = null;
    private long startTime;
    private long endTime;
    private RemoteFile remoteFile = null;
    /**
     * Stays -1 when the three-argument RemoteFile constructor is used.
     */
    private int syncType = -1;
    private SyncKind kind = SyncKind.UNSPECIFIED;

    public DriveSyncItem (RemoteFile remoteFile, String title, int syncType, SyncKind kind) {
        this.title = title;
        this.syncType = syncType;
        this.kind = kind;
        this.remoteFile = remoteFile;
    }

    /**
     * syncType keeps its -1 default here.
     */
    public DriveSyncItem (RemoteFile remoteFile, String title, SyncKind kind) {
        this.title = title;
        this.kind = kind;
        this.remoteFile = remoteFile;
    }

    /**
     * Always an ACTIVITY_SESSION with no remote file; the timestamps are stored as passed.
     */
    public DriveSyncItem (String title, int syncType, long startTime, long endTime) {
        this.title = title;
        this.syncType = syncType;
        this.kind = SyncKind.ACTIVITY_SESSION;
        this.startTime = startTime;
        this.endTime = endTime;
    }


    public RemoteFile getRemoteFile() {
        return remoteFile;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public int getSyncType() {
        return syncType;
    }
}
