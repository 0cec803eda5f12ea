/*
 * Finds the first device account of type "com.osp.app.signin" through AccountManager. The lookup
 * is available as static methods and through a lazily created singleton whose hasAccount and
 * getAccount fields point at them.
 */
package com.samsung.scsp.plugin.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.function.Function;
import java.util.function.Predicate;

class AccountSupplier {

  /**
   * Package-visible and not final, so they can be reassigned; AccountDataManager.verifyUser calls
   * getAccount through this field.
   */
  Predicate<Context> hasAccount;
  Function<Context, Account> getAccount;

  private AccountSupplier() {
    this.hasAccount = AccountSupplier::hasSamsungAccount;
    this.getAccount = AccountSupplier::getSamsungAccount;
  }

  public static AccountSupplier get() {
    return LazyHolder.INSTANCE;
  }

  public static class LazyHolder {
    private static final AccountSupplier INSTANCE = new AccountSupplier();

    private LazyHolder() {}
  }

  public static Account getSamsungAccount(Context context) {
    AccountManager am = AccountManager.get(context);
    try {
      Account[] accounts = am.getAccountsByType("com.osp.app.signin");
      // When several accounts exist, only the first one returned by AccountManager is used.
      if (accounts.length > 0) {
        return accounts[0];
      }
    } catch (Throwable ignored) {}
    return null;
  }

  public static boolean hasSamsungAccount(Context context) {
    return getSamsungAccount(context) != null;
  }
}
