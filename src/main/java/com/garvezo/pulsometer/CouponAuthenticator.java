/*
 * A java.net.Authenticator that, once installed, answers every credential request with one fixed
 * user name and password written in the code. It does not look at which host or scheme is asking.
 */
package com.garvezo.pulsometer;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Authenticator for the coupons server
 *
 */
class CouponAuthenticator extends Authenticator {
	
	final AboutActivity activity;
	
	CouponAuthenticator(AboutActivity activity) {
		this.activity = activity;
	}                            
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
    	String username = "cupones";                                      
        String password = "PASSWORD_PLACEHOLDER";  
        
        return new PasswordAuthentication(username, password.toCharArray());
	}   

}
