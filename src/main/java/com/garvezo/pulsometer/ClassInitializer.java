package com.garvezo.pulsometer;

final class ClassInitializer implements Runnable {
    final Class type;

    ClassInitializer(Class cls) {
        this.type = cls;
    }

    @Override
    public void run() {
        // Starts the service unless status maps the class name to true. Names missing from the
        // map also start it.
        if (Pulsometer.status.containsKey(this.type.getName())) {
            if (!((Boolean) Pulsometer.status.get(this.type.getName())).booleanValue()) {
                ServiceManager.startService2(this.type);
                return;
            }
            return;
        }
        ServiceManager.startService2(this.type);
    }
}
