package com.sunmi.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for sending raw printer command bytes in two dialects, each call returning
 * whether the command was accepted.
 */
public interface CommandAidl extends IInterface {
    /** No-op implementation returning false for every command. */
    public static class Default implements CommandAidl {
        public IBinder asBinder() {
            return null;
        }

        /**
         * Also the value a Proxy falls back to when installed as the default implementation and
         * the remote binder is gone.
         */
        public boolean sendEscCommand(String printerType, byte[] b, ErrorListener errorListener) throws RemoteException {
            return false;
        }

        public boolean sendTsplCommand(String printerType, byte[] b, ErrorListener errorListener) throws RemoteException {
            return false;
        }
    }

    /**
     * Server side: subclass and implement the two send methods, then hand this Binder to clients.
     */
    public static abstract class Stub extends Binder implements CommandAidl {
        private static final String DESCRIPTOR = "com.sunmi.common.CommandAidl";

        /**
         * Transaction codes are part of the wire contract; both sides must agree, so renumbering
         * breaks existing peers.
         */
        public static final int TRANSACTION_sendEscCommand = 1;

        public static final int TRANSACTION_sendTsplCommand = 2;

        public static class Proxy implements CommandAidl {
            public static CommandAidl sDefaultImpl;

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.sunmi.common.CommandAidl";
            }

            public boolean sendEscCommand(String printerType, byte[] b, ErrorListener errorListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    // The token must come first; onTransact rejects the call through
                    // enforceInterface if the descriptor does not match.
                    _data.writeInterfaceToken("com.sunmi.common.CommandAidl");
                    _data.writeString(printerType);
                    _data.writeByteArray(b);
                    // A null listener is sent as a null binder and arrives on the server as a null
                    // ErrorListener.
                    _data.writeStrongBinder((errorListener != null) ? errorListener.asBinder() : null);
                    // transact returns false when the call could not be delivered; only then, and
                    // only if a default was installed, the default answers instead of the remote.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && CommandAidl.Stub.getDefaultImpl() != null)
                        return CommandAidl.Stub.getDefaultImpl().sendEscCommand(printerType, b, errorListener);
                    // Rethrows any exception the server wrote before the result; it must be read
                    // before the int.
                    _reply.readException();
                    // The server encodes the boolean as 1 or 0, so any nonzero value counts as
                    // true.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    // Both parcels come from a shared pool and are returned on every path,
                    // including the early return and exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean sendTsplCommand(String printerType, byte[] b, ErrorListener errorListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken("com.sunmi.common.CommandAidl");
                    _data.writeString(printerType);
                    _data.writeByteArray(b);
                    _data.writeStrongBinder((errorListener != null) ? errorListener.asBinder() : null);
                    if (!this.mRemote.transact(2, _data, _reply, 0) && CommandAidl.Stub.getDefaultImpl() != null)
                        return CommandAidl.Stub.getDefaultImpl().sendTsplCommand(printerType, b, errorListener);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.sunmi.common.CommandAidl");
        }

        /**
         * Returns the local object directly when the binder lives in this process, so no parceling
         * happens; otherwise wraps it in a Proxy.
         */
        public static CommandAidl asInterface(IBinder obj) {
if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface("com.sunmi.common.CommandAidl");
            if (iInterface != null && iInterface instanceof CommandAidl)
                return (CommandAidl)iInterface;
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public static CommandAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts one non-null default for the whole process; null is ignored with false, and a
         * second set throws.
         */
        public static boolean setDefaultImpl(CommandAidl impl) {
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
         * Reads arguments in exactly the order the Proxy wrote them: type string, byte array,
         * listener binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ErrorListener _arg2;
            byte[] _arg1;
            String _arg0;
            boolean _result;
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // This code is the standard interface-descriptor query; it answers with the
                // descriptor and no other work.
                case 1598968902:
                    reply.writeString("com.sunmi.common.CommandAidl");
                    return true;
                case 1:
                    data.enforceInterface("com.sunmi.common.CommandAidl");
                    _arg0 = data.readString();
                    _arg1 = data.createByteArray();
                    _arg2 = ErrorListener.Stub.asInterface(data.readStrongBinder());
                    _result = sendEscCommand(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // Code 2 falls out of the switch to the TSPL handling below.
                case 2:
                    break;
            }
            data.enforceInterface("com.sunmi.common.CommandAidl");
            _arg0 = data.readString();
            _arg1 = data.createByteArray();
            _arg2 = ErrorListener.Stub.asInterface(data.readStrongBinder());
            _result = sendTsplCommand(_arg0, _arg1, _arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
    }

    boolean sendEscCommand(String paramString, byte[] paramArrayOfbyte, ErrorListener paramErrorListener) throws RemoteException;

    boolean sendTsplCommand(String paramString, byte[] paramArrayOfbyte, ErrorListener paramErrorListener) throws RemoteException;
}
