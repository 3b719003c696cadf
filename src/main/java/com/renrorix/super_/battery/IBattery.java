/*
 * A Binder interface for reading the battery percentage and clearing the service's notification.
 * Stub registers itself under its descriptor string and dispatches incoming transactions by code.
 * Code 1 writes getPercent's int to the reply, code 2 runs clearNotification, and any other code
 * falls through to Binder's own handling.
 */
package com.renrorix.super_.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBattery extends IInterface {
	public abstract int getPercent();

	public abstract void clearNotification();

	public static abstract class Stub extends Binder implements IBattery {
		public Stub() {
			attachInterface(this, "com.renrorix.super.battery.IBattery");
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.renrorix.super.battery.IBattery");
				return true;
			}
			// getPercent
			case 1: {
				// Rejects the call unless the caller wrote the same descriptor token into the
				// parcel first.
				data.enforceInterface("com.renrorix.super.battery.IBattery");
				int _result = getPercent();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			// clearNotification
			case 2: {
				data.enforceInterface("com.renrorix.super.battery.IBattery");
				clearNotification();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

}
