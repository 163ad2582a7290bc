/*
 * Defines a one-method Binder callback that carries an error message string. A sender wraps the
 * listener's IBinder with Stub.asInterface and calls onError. Across processes the Proxy sends the
 * call one-way, so the sender neither blocks nor learns the outcome. The receiver subclasses Stub
 * and implements onError, which onTransact invokes after checking the interface token. CommandAidl
 * sends such a listener's binder with each command.
 */
package com.sunmi.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ErrorListener extends IInterface {
    /** No-op implementation that ignores all errors. */
    public static class Default implements ErrorListener {
        /**
         * With a null binder, this instance can only act locally, for example as the fallback
         * registered with setDefaultImpl.
         */
        public IBinder asBinder() {
            return null;
        }

        public void onError(String errorMessage) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements ErrorListener {
        private static final String DESCRIPTOR = "com.sunmi.common.ErrorListener";

        public static final int TRANSACTION_onError = 1;

        public static class Proxy implements ErrorListener {
            public static ErrorListener sDefaultImpl;

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sent one-way (FLAG_ONEWAY) with no reply parcel, so the caller never waits and no server
             * exception or result comes back.
             */
            public void onError(String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(errorMessage);
                    // If transact returns false and a default implementation is registered, that
                    // implementation gets the message. Otherwise nothing more happens, because no
                    // reply is read.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY) && ErrorListener.Stub.getDefaultImpl() != null) {
                        ErrorListener.Stub.getDefaultImpl().onError(errorMessage);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process listener is returned directly, and any other
         * binder is wrapped in a new Proxy.
         */
        public static ErrorListener asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ErrorListener)
                return (ErrorListener) iInterface;
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public static ErrorListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The first non-null impl is kept. A null argument before that returns false and changes
         * nothing, and any call after a value is set throws.
         */
        public static boolean setDefaultImpl(ErrorListener impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        /**
         * The onError path writes nothing to reply, which matches the proxy's one-way call with a
         * null reply parcel. Only INTERFACE_TRANSACTION writes to reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onError) {
                if (code != INTERFACE_TRANSACTION)
                    return super.onTransact(code, data, reply, flags);
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            String _arg0 = data.readString();
            onError(_arg0);
            return true;
        }
    }

    void onError(String errorMessage) throws RemoteException;
}
