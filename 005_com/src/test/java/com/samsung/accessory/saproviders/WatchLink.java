/*
 * Drives one watch-to-agent connection under Robolectric. It waits for the agent's registration
 * and has the watch request a connection. It then hands the resulting connection-indication intent
 * to the agent's start command. Finally it waits until the agent's first socket is ready to
 * receive. Each step waits for the previous one before going on, so the caller gets a connection
 * the agent already reads from.
 */
package com.samsung.accessory.saproviders;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.android.sdk.accessory.SAAgent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

/** Test helper: the watch asks one of the part's agents for a connection, as on a phone. */
public final class WatchLink {

    private WatchLink() {
    }

    /**
     * The watch requests a connection to the service; the framework's indication starts the agent,
     * which takes it. Returns once the agent reads from the connection.
     */
    public static Watch.Connection connect(ServiceController<? extends SAAgent> agent, Watch.Service service) throws Exception {
        // The agent names itself for its registered key once the framework has registered it.
        String agentClass = agent.get().getClass().getName();
        // Polls until some entry in AccessoryPreferences has the agent's class name as its value,
        // so the request below is made only after registration.
        AccessoryStandIn.idleUntil(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("AccessoryPreferences", Context.MODE_PRIVATE).getAll().containsValue(agentClass));
        Watch.Request request = service.requestConnection();
        // Drains the started-service queue until it meets the connection indication, discarding
        // any other started service, and returns null when none is queued yet.
        Intent indication = AccessoryStandIn.await(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND.equals(intent.getAction())) {
                    return intent;
                }
            }
            return null;
        });
        // Delivers the indication through onStartCommand, the way the platform would start the
        // agent, with flags 0 and start id 1.
        agent.withIntent(indication).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        // Reads mSockets under the list's own monitor, so its size and first element are seen
        // together; ready means the first socket's mIsAppReadyToReceive is set.
        AccessoryStandIn.idleUntil(() -> {
            List<?> sockets = ReflectionHelpers.getField(agent.get(), "mSockets");
            synchronized (sockets) {
                return !sockets.isEmpty() && (boolean) ReflectionHelpers.getField(sockets.get(0), "mIsAppReadyToReceive");
            }
        });
        return connection;
    }
}
