/*
 * Operation applied to a client and a value, which may throw RemoteException.
 */
package app.gms.internal;

import android.os.RemoteException;

public interface RemoteOperation<T, U> {

  void accept(com.google.android.gms.common.api.a_2.e_2 client, Object value) throws RemoteException;
}
