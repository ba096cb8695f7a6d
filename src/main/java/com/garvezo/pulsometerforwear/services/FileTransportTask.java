package com.garvezo.pulsometerforwear.services;

/**
 * The sync's thread: finds the phone's node, then sends the queued files.
 */
class FileTransportTask implements Runnable {
    final ActivitySyncService service;

    FileTransportTask(ActivitySyncService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.nodeId = service.findNodeId(service.getConnectedNodes());
        service.sendFiles();
    }
}
