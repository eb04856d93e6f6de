/*
 * Turns the completion of an API task into a telemetry report for the manager. onComplete first
 * checks that logging is on and that the record for the key still holds a v4.ApiClient. It then
 * takes batching limits from the global config, from the client's own config or from fixed
 * defaults, encodes the task outcome as a status and a connection code, and posts an
 * InvocationReport to the manager's handler. getTelemetryConfig is the per-client gate it uses on
 * the way.
 */
package app.gms.internal;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class ConnectionRetryListener implements n5.TaskCompleteListener {

  public final GoogleApiManager manager;
  public final int clientId;
  public final ApiKey key;
  /**
   * Timing is reported only when this is positive.
   */
  public final long durationMs;
  /**
   * A SystemClock.elapsedRealtime() reading taken when the call starts; latency is measured from
   * it.
   */
  public final long startElapsedMs;

  public ConnectionRetryListener(GoogleApiManager manager, int clientId, ApiKey key, long durationMs,
      long startElapsedMs) {
    this.manager = manager;
    this.clientId = clientId;
    this.key = key;
    this.durationMs = durationMs;
    this.startElapsedMs = startElapsedMs;
  }

  /**
   * Returns the client's telemetry config if the given key may be logged and the record is still
   * below the config's call limit, otherwise null.
   */
  public static v4.ClientTelemetryConfig getTelemetryConfig(ApiRecord record, v4.ApiClient client, int methodKey) {
    v4.ConnectionInfo connectionInfo = client.connectionInfo;
    v4.ClientTelemetryConfig config;
    if (connectionInfo == null) {
      config = null;
    } else {
      config = connectionInfo.telemetryConfig;
    }
    if (config == null || !config.enabled) {
      return null;
    }
    // An allow list, when present, takes precedence and the block list is ignored; with both null,
    // every key passes. Example: allowedKeys {3, 7} and methodKey 5 gives null even if blockedKeys
    // is empty.
    int[] allowedKeys = config.allowedKeys;
    if (allowedKeys != null) {
      boolean allowed = false;
      for (int allowedKey : allowedKeys) {
        if (allowedKey == methodKey) {
          allowed = true;
          break;
        }
      }
      if (!allowed) {
        return null;
      }
    } else {
      int[] blockedKeys = config.blockedKeys;
      if (blockedKeys != null) {
        for (int blockedKey : blockedKeys) {
          if (blockedKey == methodKey) {
            return null;
          }
        }
      }
    }
    // Example: invocationCount 10 with maxCalls 10 gives null, so that call is not reported.
    if (record.invocationCount < config.maxCalls) {
      return config;
    }
    return null;
  }

  @Override
  public final void onComplete(Task task) {
    GoogleApiManager manager = this.manager;
    if (!manager.shouldLogCalls()) {
      return;
    }
    // A missing global config does not stop reporting; only an explicitly disabled one does, and
    // the fixed defaults below then apply.
    v4.GlobalTelemetryConfig config = v4.TelemetryConfigHolder.getInstance().config;
    if (config != null && !config.enabled) {
      return;
    }
    ApiRecord record = (ApiRecord) manager.apiRecords.get(this.key);
    if (record == null) {
      return;
    }
    com.google.android.gms.common.api.a_2.e_2 client = record.client;
    if (!(client instanceof v4.ApiClient)) {
      return;
    }
    v4.ApiClient apiClient = (v4.ApiClient) client;
    long duration = this.durationMs;
    boolean logTiming = duration > 0L;
    int serviceId = apiClient.serviceId;
    int batchPeriodMillis;
    int version;
    int maxBatchSize;
    if (config != null) {
      logTiming &= config.timingEnabled;
      batchPeriodMillis = config.batchPeriodMillis;
      version = config.version;
      // When the per-client path applies, a null result from the gate drops the report entirely,
      // and the client's maxCalls becomes the batch size.
      if (apiClient.connectionInfo != null && !apiClient.h()) {
        v4.ClientTelemetryConfig telemetryConfig = getTelemetryConfig(record, apiClient, this.clientId);
        if (telemetryConfig == null) {
          return;
        }
        // The client's timing flag replaces the global one here instead of narrowing it.
        logTiming = telemetryConfig.timingEnabled && duration > 0L;
        maxBatchSize = telemetryConfig.maxCalls;
      } else {
        maxBatchSize = config.maxBatchSize;
      }
    } else {
      // With no global config: 5000 ms batching, version 0 and batches of up to 100.
      batchPeriodMillis = 5000;
      version = 0;
      maxBatchSize = 100;
    }
    int statusCode = 0;
    int code;
    // The first branch gives status 0 and code 0, the second status 100 with code -1, an
    // ApiException its own status code plus the connection result's code (or -1 if there is none),
    // and any other exception status 101 with code -1.
    if (task.m()) {
      code = 0;
    } else if (task.k()) {
      code = -1;
      statusCode = 100;
    } else {
      Exception exception = task.h();
      if (exception instanceof ApiException) {
        Status status = ((ApiException) exception).getStatus();
        statusCode = status.b;
        ConnectionResult connectionResult = status.e;
        if (connectionResult != null) {
          code = connectionResult.b;
        } else {
          code = -1;
        }
      } else {
        statusCode = 101;
        code = -1;
      }
    }
    int latencyMs;
    long endTimeMillis;
    // Latency is elapsed realtime since start, cast to int; without timing, latency -1 and zero
    // duration and end time are sent.
    if (logTiming) {
      endTimeMillis = System.currentTimeMillis();
      latencyMs = (int) (SystemClock.elapsedRealtime() - this.startElapsedMs);
    } else {
      latencyMs = -1;
      duration = 0L;
      endTimeMillis = 0L;
    }
    v4.MethodInvocation invocation = new v4.MethodInvocation(this.clientId, statusCode, code, duration,
        endTimeMillis, null, null, serviceId, latencyMs);
    Handler handler = manager.handler;
    // Posted as message 18, so the report is processed on the manager's handler thread.
    handler.sendMessage(handler.obtainMessage(18, new InvocationReport(invocation, version, batchPeriodMillis, maxBatchSize)));
  }
}
