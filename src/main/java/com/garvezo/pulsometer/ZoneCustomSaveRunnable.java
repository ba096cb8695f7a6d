package com.garvezo.pulsometer;

class ZoneCustomSaveRunnable implements Runnable
{
    final DetallesActividad activity;

    ZoneCustomSaveRunnable(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // The save listener is attached only when the fragment holds three pie charts. Otherwise the button's listener
        // is left as it is.
        if (this.activity.chartFragment.getPieChartCount() == 3)
        {
            this.activity.findViewById(R.id.im_detallesactividad_save_piezonasPersonalizada)
                    .setOnClickListener(new ZoneCustomSaveClickListener(this));
        }
    }
}
