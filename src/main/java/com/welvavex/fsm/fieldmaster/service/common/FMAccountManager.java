/*
 * Wraps the Android AccountManager for accounts of one fixed type, with each account keyed by user
 * name. Per-user login flags and an active or inactive marker are stored as account user data.
 * Every method gets the AccountManager from the ApplicationContextProvider context and filters by
 * AccountType. getSyncAccount reuses an account with the given name or creates one with an
 * obscured password. updateAccountAsActive and getActiveAccount keep the USER_ACTIVE_KEY marker on
 * at most one account at a time.
 */
package com.welvavex.fsm.fieldmaster.service.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;

public class FMAccountManager {


    /**
     * Every lookup and new account uses this account type, so accounts of other types are never
     * seen here.
     */
    public static final String AccountType = "com.welvavex.mrm.gm.android";
    /**
     * FML_LOGIN, TECH_LOGIN and COPILOT_LOGIN are user data keys. displayAccounts prints them
     * alongside USER_ACTIVE_KEY.
     */
    public static final String FML_LOGIN = "FML_LOGIN";
    public static final String TECH_LOGIN = "TECH_LOGIN";
    public static final String COPILOT_LOGIN = "COPILOT_LOGIN";
    /**
     * ACTIVE_USER and INACTIVE_USER are the two values written under USER_ACTIVE_KEY.
     */
    public static final String ACTIVE_USER = "ACTIVE_USER";
    public static final String USER_ACTIVE_KEY = "USER_ACTIVE";
    public static final String INACTIVE_USER = "INACTIVE_USER";

    /**
     * When an account with this name already exists, it is returned as is, and the password and
     * tokenData are ignored.
     */
    public static Account getSyncAccount(String userName, String password, Bundle tokenData) {
        System.out.println("FMAccountManager :: getSyncAccount account - " + userName);
        Account account = getAccount(userName);
        System.out.println("FMAccountManager :: getSyncAccount account already available - " + userName);
        if (account == null) {
            System.out.println("FMAccountManager :: getSyncAccount account not available, Creating new account - " + userName);
            // The password is stored only after ObscuredSharedPreferences.encrypt has transformed
            // it.
            account = createAccount(userName, ObscuredSharedPreferences.encrypt(password), tokenData);
        }
        return account;
    }

    /**
     * Scans every account of AccountType. If several share the name, the last one wins. A null
     * userName throws inside the try when any account exists, and the method then returns null.
     */
    public static Account getAccount(String userName) {
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());
        Account[] accounts = accountManager.getAccountsByType(AccountType);
        Account accountFound = null;
        try {
            for (Account account : accounts) {
                System.out.println("FMAccountManager :: getAccount account - " + account);
                if (AccountType.equals(account.type)) {
                    if (userName.equals(account.name)) {
                        System.out.println("FMAccountManager :: getAccount Account already found");
                        accountFound = account;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountFound;
    }

    /**
     * Returns the Account object even when addAccountExplicitly fails, for example because the
     * name already exists, so a non-null result does not prove it was added.
     */
    @NonNull
    public static Account createAccount(String userName, String password, Bundle adminData) {
        System.out.println("FMAccountManager :: createAccount - " + userName);
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());

        Account account = new Account(userName, AccountType);
        if (accountManager.addAccountExplicitly(account, password, adminData)) {
            System.out.println("account created successfully");
        } else {
            System.out.println("Error when creating account");
        }
        return account;
    }

    /**
     * Prints each account with its three login flags and its active marker. A key that was never
     * set prints as null.
     */
    public static void displayAccounts() {
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());
        for (Account account : accountManager.getAccountsByType(AccountType)) {
            System.out.println(" FMAccountManager :: displayAccounts :: account - " + account + ", " + accountManager.getUserData(account, FML_LOGIN) + ", " +
                    accountManager.getUserData(account, TECH_LOGIN) + ", " +
                    accountManager.getUserData(account, COPILOT_LOGIN) + ", " +
                    accountManager.getUserData(account, USER_ACTIVE_KEY));
        }
    }

    /**
     * Returns the raw array, which is empty rather than null when no account of this type exists.
     */
    public static Account[] getConfiguredAccounts() {
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());
        Account[] accounts = accountManager.getAccountsByType(AccountType);
        for (Account account : accounts) {
            System.out.println("FMAccountManager :: getConfiguredAccounts account - " + account);
        }
        return accounts;
    }

    /**
     * Removes every account whose name equals userId. Removal is asynchronous and reports through
     * callback, and the null handler means the callback runs on the main thread.
     */
    public static void removeAccount(String userId, AccountManagerCallback<Boolean> callback) {
        System.out.println("FMAccountManager :: removeAccount :: " + userId);
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());
        for (Account account : accountManager.getAccountsByType(AccountType)) {
            System.out.println("FMAccountManager :: removeAccount ::  account - " + account);
            if (userId.equals(account.name)) {
                System.out.println(userId + " removed");
                accountManager.removeAccount(account, callback, null);
            }
        }
    }

    /**
     * Returns false, writing nothing, when no account has this name.
     */
    public static boolean updateUserData(String userName, String key, String value) {
        boolean isSuccess = false;
        Account account = getAccount(userName);
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());
        if (account != null) {
            accountManager.setUserData(account, key, value);
            isSuccess = true;
            System.out.println("updateUserData for account - " + userName + ", key - " + key + ", value - " + value);
        }
        return isSuccess;
    }

    /**
     * Returns null both when the account does not exist and when the key was never set.
     */
    public static String getUserData(String userName, String key) {
        String value = null;
        Account account = getAccount(userName);
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());
        if (account != null) {
            value = accountManager.getUserData(account, key);
        }
        System.out.println("gettingUSerData for account - " + userName + ", key - " + key + ", value - " + value);
        return value;
    }

    /**
     * Marks every account INACTIVE_USER first and then marks the named one ACTIVE_USER. For
     * example, with A active, calling this for B leaves A inactive and B active. An unknown name
     * leaves all accounts inactive and returns false.
     */
    public static boolean updateAccountAsActive(String userName) {
        Account account = getAccount(userName);
        boolean isSuccess = false;
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());
        Account[] accounts = accountManager.getAccountsByType(AccountType);
        for (Account accountAll : accounts) {
            accountManager.setUserData(accountAll, USER_ACTIVE_KEY, INACTIVE_USER);
        }
        if (account != null) {
            accountManager.setUserData(account, USER_ACTIVE_KEY, ACTIVE_USER);
            isSuccess = true;
        }

        System.out.println(" updating User account to Active - " + userName + ", success - " + isSuccess);
        return isSuccess;
    }


    /**
     * Returns the first account marked ACTIVE_USER, or null when none is.
     */
    public static Account getActiveAccount() {
        Account activeAccount = null;
        AccountManager accountManager = AccountManager.get(ApplicationContextProvider.getContext());
        Account[] accounts = accountManager.getAccountsByType(AccountType);
        for (Account account : accounts) {
            String activeData = accountManager.getUserData(account, USER_ACTIVE_KEY);
            if (ACTIVE_USER.equals(activeData)) {
                activeAccount = account;
                break;
            }
        }
        return activeAccount;
    }
}
