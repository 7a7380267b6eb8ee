/*
 * Login state event; the no-argument constructor leaves login false.
 */
package com.miladex.event;

public class LoginStatusChangeEvent {
    public boolean login;

    public LoginStatusChangeEvent() {
    }

    public LoginStatusChangeEvent(boolean login) {
        this.login = login;
    }
}
