/*
 * Resets the service's activity and test file lists and runs syncWithCloud only when
 * PermissionPromptHost reports permission and the credentials are valid. It then stops
 * GoogleDriveSyncService in either case.
 */
package com.garvezo.pulsometer.service;

import com.melvotra.utils.PermissionPromptHost;
import com.garvezo.pulsometer.ServiceManager;

import java.util.ArrayList;

class GoogleDriveSyncStartTask implements Runnable {

    final GoogleDriveSyncService mDriveService;

    GoogleDriveSyncStartTask(GoogleDriveSyncService driveService) {
        mDriveService = driveService;
    }

    @Override
    public void run() {
        // The lists are replaced before the check, so they are empty even when no sync runs.
        mDriveService.activityFiles = new ArrayList<>();
        mDriveService.testFiles = new ArrayList<>();

        if (PermissionPromptHost.hasPermission(mDriveService.getBaseContext()) && mDriveService.hasValidCredentials()) {
            mDriveService.syncWithCloud();
        }

        ServiceManager.stopService(GoogleDriveSyncService.class);
    }

}
