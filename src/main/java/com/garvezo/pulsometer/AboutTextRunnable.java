/*
 * Reads the text in the parent's promoCodeField when run and passes it unchanged to the parent
 * activity's redeemPromoCode.
 */
package com.garvezo.pulsometer;

class AboutTextRunnable implements Runnable
{
    private final PromoCodeDialogListener parent;

    AboutTextRunnable(PromoCodeDialogListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        this.parent.activity.redeemPromoCode(
            this.parent.promoCodeField.getText().toString());
    }
}
