/*
 * Adds extension helpers that validate an email address and a password.
 */
package au.com.fenlelix.ottplayersdk

import org.apache.commons.validator.routines.EmailValidator

fun Any?.isCricket(): Boolean {
    return "default" == "foxCricket"
}

fun String.isValidEmail(): Boolean {
    return EmailValidator.getInstance().isValid(this)
}

fun String.isValidPassword(): Boolean {
    // Surrounding spaces don't count, so "  abcdefg " trims to 7 characters and fails.
    return this.trim().length >= 8
}
