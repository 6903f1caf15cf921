/*
 * Defines a Binder interface with one call, getSkin, plus the Stub and Proxy that carry it between
 * processes. A service extends Stub and implements getSkin. A client passes the service's IBinder
 * to Stub.asInterface, which returns the local object when it is in the same process and a Proxy
 * otherwise. The Proxy writes the interface token and transacts. Stub.onTransact checks that
 * token, calls getSkin, and writes a no-exception marker and then the string. The Proxy reads them
 * back in that same order.
 */
package com.velnenor.runtimeskinning;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the skin manager service of the skinning core.
 */
public interface ISkinManager extends IInterface {

    /**
     * @return the package name of the current skin.
     */
    String getSkin() throws RemoteException;

    abstract class Stub extends Binder implements ISkinManager {
        /**
         * The Proxy writes this as the interface token and onTransact enforces it, so both ends
         * must use the same value.
         */
        private static final String DESCRIPTOR = "com.velnenor.runtimeskinning.ISkinManager";
        static final int TRANSACTION_getSkin = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISkinManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISkinManager) {
                return (ISkinManager) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == TRANSACTION_getSkin) {
                data.enforceInterface(DESCRIPTOR);
                String skin = getSkin();
                reply.writeNoException();
                reply.writeString(skin);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISkinManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getSkin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call, so it blocks until the service has
                    // written its reply.
                    mRemote.transact(TRANSACTION_getSkin, data, reply, 0);
                    // Rethrows any exception the service wrote, and must come before readString to
                    // follow the reply's layout.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
