/*
 * Binder interface with a single method, onTick, that passes a PriceUpdateConfig across processes.
 * The implementing side extends TickAidlStub. Callers pass the received IBinder to asInterface and
 * get either that local object or a Proxy. The Proxy writes the call into a Parcel under
 * TRANSACTION_onTick, and the stub's onTransact reads it back and dispatches it to onTick.
 */
package com.selrolin.app.watchingPrice;

public interface TickAidlInterface extends android.os.IInterface {
  /** 本地方法桩. */
  public static abstract class TickAidlStub extends android.os.Binder implements com.selrolin.app.watchingPrice.TickAidlInterface {
    /** 构造函数，附加接口 . */
    public TickAidlStub() {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * 将 IBinder 转换为 TickAidlInterface 接口类型 .
     * <p>
     * 如果在同一进程内，返回本地接口；否则返回远程代理类 {@link Proxy} .
     */
    public static com.selrolin.app.watchingPrice.TickAidlInterface asInterface(android.os.IBinder obj) {
      if ((obj==null)) {
        return null;
      }
      // A same-process caller gets the stub itself, so its calls skip parcelling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.selrolin.app.watchingPrice.TickAidlInterface))) {
        return ((com.selrolin.app.watchingPrice.TickAidlInterface)iin);
      }
      return new TickAidlInterface.TickAidlStub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder() {
      return this;
    }

    public static com.selrolin.app.watchingPrice.TickAidlInterface getDefaultImpl() {
      return TickAidlInterface.TickAidlStub.Proxy.sDefaultImpl;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code) {
        case INTERFACE_TRANSACTION: {
          // Answers the system's descriptor query so the remote side can check which interface
          // this binder implements.
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code) {
        case TRANSACTION_onTick: {
          // Rejects the call unless the sender wrote the same interface token, which the proxy
          // does with writeInterfaceToken.
          data.enforceInterface(descriptor);
          com.selrolin.app.watchingPrice.model.PriceUpdateConfig _arg0;
          // The leading int marks null: 0 means no config; any other value is followed by the
          // parcelled object, and Proxy.onTick writes 1 or 0 to match.
          if ((0!=data.readInt())) {
            _arg0 = com.selrolin.app.watchingPrice.model.PriceUpdateConfig.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onTick(_arg0);
          // The proxy's readException consumes this marker.
          reply.writeNoException();
          break;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements com.selrolin.app.watchingPrice.TickAidlInterface {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder() {
        return mRemote;
      }
      @Override public void onTick(com.selrolin.app.watchingPrice.model.PriceUpdateConfig config) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 make this a blocking call that waits for the reply; a false return falls back
          // to sDefaultImpl when one is set.
          boolean _status = mRemote.transact(TRANSACTION_onTick, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onTick(config);
            return;
          }
          _reply.readException();
        }
        finally {
          // Both parcels come from the pool through obtain and go back in finally, whether the
          // call returns or throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.selrolin.app.watchingPrice.TickAidlInterface sDefaultImpl;
    }
    static final int TRANSACTION_onTick = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public static final java.lang.String DESCRIPTOR = "com.selrolin.app.watchingPrice.TickAidlInterface";
  public void onTick(com.selrolin.app.watchingPrice.model.PriceUpdateConfig config) throws android.os.RemoteException;
}
