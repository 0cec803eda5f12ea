/*
 * Binds to a remote account service and sees one request through to its callback. When the
 * connection is made, the work moves to a single background thread. There the binder becomes an
 * ISAService, this object is registered as its callback using the app id and package name, and the
 * service and registration code are handed to serviceConsumer. The remote side answers through one
 * of the onReceive methods, and each of them passes into handleResult. handleResult routes the
 * answer to the result or error consumer, counts down the shared latch and unregisters the
 * callback. A local failure or a disconnection is reported as an error that carries
 * DEFAULT_RESULT. cancel unregisters early and swaps serviceConsumer so that a later connection
 * only unregisters.
 */
package com.samsung.scsp.plugin.account;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.scsp.common.ContextFactory;
import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.SContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

class ScspAccountService extends ISACallback.Stub implements ServiceConnection {

    private static final Logger logger = Logger.get("ScspAccountService");
    private static final String ERROR_CODE = "error_code";
    private final BiConsumer<String, Bundle> errorConsumer;
    private final Consumer<Bundle> resultConsumer;
    private final CountDownLatch countDownLatch;
    private ThrowableConsumer<ScspAccountConnectVo> serviceConsumer;
    /**
     * This does nothing until requestService installs the real unregister, so unregistering before
     * any registration succeeded has no effect.
     */
    private ThrowableVoidFunction unregister = () -> {};
    /**
     * These hooks are applied to each callback outcome and bundle before routing. Both are
     * identity by default and, being static, are shared by all instances.
     */
    static Function<Boolean, Boolean> result = obj -> obj;
    static Function<Bundle, Bundle> resultBundle = obj -> obj;
    /**
     * A single shared error bundle is used for every local failure, and the constructor writes its
     * error code again each time an instance is made.
     */
    private final static Bundle DEFAULT_RESULT = new Bundle();

    public ScspAccountService(ThrowableConsumer<ScspAccountConnectVo> serviceConsumer, Consumer<Bundle> resultConsumer, BiConsumer<String, Bundle> errorConsumer, CountDownLatch countDownLatch) {
        DEFAULT_RESULT.putString(ERROR_CODE, "SCSP_9999");
        this.serviceConsumer = serviceConsumer;
        this.resultConsumer = resultConsumer;
        this.errorConsumer = errorConsumer;
        this.countDownLatch = countDownLatch;
    }

    private void handleResult(boolean isSuccess, Bundle data) {
        if (result.apply(isSuccess)) {
            resultConsumer.accept(data);
        } else {
            // A bundle without an error code yields an empty string as the code.
            String errCode = resultBundle.apply(data).getString(ERROR_CODE, "");
            logger.i("errorCode: " + errCode);
            errorConsumer.accept(errCode, data);
        }
        // Both paths count down the latch and unregister only after the consumer call has
        // returned, so a waiter on the latch is released after delivery.
        FaultBarrier.run(countDownLatch::countDown);
        FaultBarrier.run(this::unregisterAfterResult);
    }

    public void cancel() {
        logger.i("cancel");
        FaultBarrier.run(this::unregisterForCancel);
        // Any later request only unregisters the callback.
        this.serviceConsumer = this::onCancelRequested;
    }

    private void connectService(IBinder iBinder) {
        ISAService service = null;
        try {
            service = ISAService.Stub.asInterface(iBinder);
            verifyService(service);
            final String clientId = SContext.getInstance().getAppId();
            final String pkgName = ContextFactory.getApplicationContext().getPackageName();
            final String registrationCode;
            // The second argument is passed empty. The returned code identifies this registration
            // and is needed later to unregister it.
            registrationCode = service.registerCallback(clientId, "", pkgName, this);
            logger.i("ServiceConnection: onServiceConnected. " + registrationCode);
            verifyRegistrationCode(registrationCode);
            // This check is needed because verifyRegistrationCode only reports a null code and
            // does not stop this method.
            if (registrationCode == null) {
                return;
            }
            logger.i("ServiceConnection: onServiceConnected. request.");
            requestService(service, registrationCode);
        } catch (Throwable t) {
            logger.e("onServiceConnected: failed." + t.getMessage());
            handleResult(false, DEFAULT_RESULT);
        }

    }

    private void requestService(ISAService service, String registrationCode) {
        logger.i("requestService");
        final ScspAccountConnectVo vo = new ScspAccountConnectVo();
        vo.service = service;
        vo.hashCode = hashCode();
        vo.registrationCode = registrationCode;
        // The lambda captures this service and code so that any later unregister targets this
        // registration. It is set before serviceConsumer runs, so a result that arrives during the
        // request can already unregister.
        this.unregister = () -> service.unregisterCallback(registrationCode);
        logger.i("register - unregisterCallback");
        try {
            serviceConsumer.accept(vo);
        } catch (Throwable t) {
            logger.i("Request failed. " + t.getMessage());
            handleResult(false, DEFAULT_RESULT);
        }
    }

    private void onDisconnected() {
        logger.i("ServiceConnection: onServiceDisconnected.");
        handleResult(false, DEFAULT_RESULT);
    }

    /**
     * cancel installs this as serviceConsumer. It ignores the connect value and only unregisters.
     */
    private void onCancelRequested(ScspAccountConnectVo consumer) {
        logger.i("Request canceled.");
        FaultBarrier.run(this::unregisterAll);
    }

    private void verifyService(ISAService service) {
        if (service == null) {
            logger.e("ISAService is null.");
            handleResult(false, DEFAULT_RESULT);
        }
    }

    private void verifyRegistrationCode(String registrationCode) {
        if (registrationCode == null) {
            logger.e("RegistrationCode is null.");
            handleResult(false, DEFAULT_RESULT);
        }
    }

    @Override
    public void onReceiveClearConsentData(int version, boolean success, Bundle data) {
        handleResult(success, data);
    }

    @Override
    public void onReceiveChecklistValidation(int version, boolean success, Bundle data) {
        handleResult(success, data);
    }

    @Override
    public void onReceiveSCloudAccessToken(int version, boolean success, Bundle data) {
        handleResult(success, data);
    }

    @Override
    public void onReceiveRequiredConsent(int version, boolean success, Bundle data) {
        handleResult(success, data);
    }

    @Override
    public void onReceiveDisclaimerAgreement(int version, boolean success, Bundle data) {
        handleResult(success, data);
    }

    @Override
    public void onReceiveRLControlFMM(int version, boolean success, Bundle data) {
        handleResult(success, data);
    }

    @Override
    public void onReceivePasswordConfirmation(int version, boolean success, Bundle data) {
        handleResult(success, data);
    }

    @Override
    public void onReceiveAccessToken(int version, boolean success, Bundle data) {
        logger.i("onReceiveAccessToken: " + success);
        handleResult(success, data);
    }

    @Override
    public void onReceiveAuthCode(int version, boolean success, Bundle data) {
        logger.i("onReceiveAuthCode");
        handleResult(success, data);
    }

    @Override
    public void onReceiveRubinRequest(int version, boolean success, Bundle data) {
        handleResult(success, data);
    }

    private void unregisterAfterResult() throws RemoteException {
        unregister.apply();
    }

    private void unregisterForCancel() throws RemoteException {
        unregister.apply();
    }

    private void unregisterAll() throws RemoteException {
        unregister.apply();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // Connecting makes remote calls, so the work runs on the single shared executor instead of
        // the calling thread, which also keeps connect and disconnect handling in submission
        // order.
        LazyHolder.EXECUTOR_SERVICE.execute(() -> connectService(iBinder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LazyHolder.EXECUTOR_SERVICE.execute(() -> FaultBarrier.run(this::onDisconnected));
    }

    public interface ThrowableVoidFunction {
        void apply() throws RemoteException;
    }

    /**
     * The executor is created on first use of this holder class and is shared by every instance.
     */
    public static class LazyHolder {
        private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

        private LazyHolder() {
        }
    }
}
