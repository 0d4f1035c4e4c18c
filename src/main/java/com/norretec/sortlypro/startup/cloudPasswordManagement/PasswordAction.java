/*
 * Lists four password actions: change, reset, verify and soft logout.
 */
package com.norretec.sortlypro.startup.cloudPasswordManagement;

public enum PasswordAction {
    ChangePassword, ResetPassword, VerifyPassword, SoftLogout
}
