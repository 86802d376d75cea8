/*
 * Both classes are empty: there is nothing to set or call.
 */
package service

/** The account service; [Data] is what it answers about the signed-in account. */
class AccountService {
    class Data
}
