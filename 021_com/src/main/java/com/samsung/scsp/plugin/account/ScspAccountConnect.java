/*
 * Runs one request against the account app's service: binds with an explicit package, hands the
 * request consumer and both callbacks to ScspAccountService together with a latch, waits for up to
 * the configured timeout, and always unbinds. The static LOCK serializes calls across all callers,
 * so the calling thread blocks for the whole exchange.
 */
package com.samsung.scsp.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.scsp.common.ContextFactory;
import com.samsung.scsp.error.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class ScspAccountConnect {

  private static final Logger logger = Logger.get("ScspAccountConnect");
  private static final String SAMSUNG_ACCOUNT_PKG_NAME = "com.osp.app.signin";
  private static final Object LOCK = new Object();

  public static void connect(
      ThrowableConsumer<ScspAccountConnectVo> requestConsumer,    // dispatches the request to the bound service
      Consumer<Bundle> completeConsumer,                          // handle when onCompleted()
      BiConsumer<String, Bundle> errorConsumer) {                 // handle when onError()

    synchronized (LOCK) {
      logger.i("object is locked");
      // ScspAccountService receives this latch; the await below ends early only when the count
      // reaches zero.
      CountDownLatch cdl = new CountDownLatch(1);

      ScspAccountService service = new ScspAccountService(
          requestConsumer,
          completeConsumer,
          errorConsumer,
          cdl
      );

      try {
        logger.i("bindService");
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
        intent.setPackage(SAMSUNG_ACCOUNT_PKG_NAME);
        ContextFactory.getApplicationContext().bindService(intent, service, Context.BIND_AUTO_CREATE);

        try {
          logger.i("Waiting request");
          // A plain timeout or an interruption cancels the request and reports SCSP_9999.
          if (!cdl.await(ScspAccountPlugin.get().getTimeout(), TimeUnit.MILLISECONDS)) {
            logger.i("request failed due to timeout");
            service.cancel();
            errorConsumer.accept("SCSP_9999", null);
          }
        } catch (InterruptedException ie) {
          logger.e("request failed due to timeout", ie);
          service.cancel();
          errorConsumer.accept("SCSP_9999", null);
        }
      } finally {
        logger.i("unbindService");
        // Runs even when bindService or the wait throws, so the connection is never left bound.
        ContextFactory.getApplicationContext().unbindService(service);
      }
    }
    logger.i("object is released");
  }

}
