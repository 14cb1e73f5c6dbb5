/*
 * Empty type that UserService keeps as its login information field; it declares no members.
 */
package com.x5.service.account;

public class LoginInfo {
}
