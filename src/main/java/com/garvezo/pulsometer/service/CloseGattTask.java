package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

class CloseGattTask implements Runnable {

    final BluetoothLeService mBleService;

    CloseGattTask(BluetoothLeService bleService) {
        mBleService = bleService;
    }

    @Override
    public void run() {
        if (mBleService.bluetoothGatt ==null) {
            AppLogger.warning(mBleService.logTag,"GATT era null");
        } else {
            AppLogger.info(mBleService.logTag,"Cerrando GATT");
            try {
                mBleService.bluetoothGatt.close();
                // bluetoothGatt is cleared only after close() returns. If close throws, the field keeps the
                // old object.
                mBleService.bluetoothGatt = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
