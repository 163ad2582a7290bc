/*
 * Finds and binds one of three printer services, trying them in a fixed order, and reports
 * printers to one listener supplied by the caller. getPrinter starts the bind. The chosen
 * ServiceConnection stores the binder, publishes it through the matching Impl holder's setImpl,
 * and reports a default printer and the printer list. It does this either directly or, for the
 * standard service, through the iQueryPrinter push callback. serviceType, the binder fields, the
 * cached default printer and the id-to-Printer map are shared by the SDK and by each Printer,
 * whose api getters build service-specific implementations from them. destroy undoes the binding
 * and resets this state, so a later getPrinter connects again.
 */
package com.sunmi.printerx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sunmi.extprinterservice.ExtPrinterService;
import com.sunmi.printer.IQueryPrinter;
import com.sunmi.printer.PrinterProvider;
import com.sunmi.printerx.api.CanvasApi;
import com.sunmi.printerx.api.CashDrawerApi;
import com.sunmi.printerx.api.CommandApi;
import com.sunmi.printerx.api.FileApi;
import com.sunmi.printerx.api.LcdApi;
import com.sunmi.printerx.api.LineApi;
import com.sunmi.printerx.api.QueryApi;
import com.sunmi.printerx.api.ext.ExtCommandImpl;
import com.sunmi.printerx.api.ext.ExtImpl;
import com.sunmi.printerx.api.ext.ExtLineImpl;
import com.sunmi.printerx.api.ext.ExtQueryImpl;
import com.sunmi.printerx.api.inner.InCashDrawerImpl;
import com.sunmi.printerx.api.inner.InCommandImpl;
import com.sunmi.printerx.api.inner.InLcdImpl;
import com.sunmi.printerx.api.inner.InLineImpl;
import com.sunmi.printerx.api.inner.InQueryImpl;
import com.sunmi.printerx.api.inner.InnerImpl;
import com.sunmi.printerx.api.standard.CanvasImpl;
import com.sunmi.printerx.api.standard.CashDrawerImpl;
import com.sunmi.printerx.api.standard.CommandImpl;
import com.sunmi.printerx.api.standard.FileImpl;
import com.sunmi.printerx.api.standard.LcdImpl;
import com.sunmi.printerx.api.standard.LineImpl;
import com.sunmi.printerx.api.standard.QueryImpl;
import com.sunmi.printerx.api.standard.StandardImpl;
import com.sunmi.printerx.utils.Logger;
import com.sunmi.printerx.utils.SystemPropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 For a single printer, call the getPrinter interface method to
 obtain the corresponding Printer object. Obtain all printed
 objects through the onPrinters interface method, which is
 not distinguished from which printer
 */
public class PrinterSdk {
	/**
	 * Application context from the last getPrinter call; bindService and unbindService both go
	 * through it, and destroy sets it to null.
	 */
	private Context appContext;
	private PrinterProvider standardImpl;
	private SunmiPrinterService innerImpl;
	private ExtPrinterService extImpl;
	private PrinterListen printerListen;
	/**
	 * The one ServiceConnection in use; its subclass decides which service's binder it handles,
	 * and the connect methods create one only when this is null.
	 */
	private ServiceConnection connection;

	/**
	 * Reused across reconnects and reported through onDefPrinter; only destroy drops it.
	 */
	private Printer defPrinter;
	/**
	 * Maps printer id to Printer; filterPrinter replaces the whole map instead of editing it.
	 */
	private HashMap<String, Printer> printerList;
	/**
	 * Set as soon as a bind request is accepted, which is before onServiceConnected delivers the
	 * binder.
	 */
	private ServiceType serviceType = ServiceType.NULL_SERVICE;

	/**
	 * Registered with the standard service after it connects; every id list it pushes replaces the
	 * printer map and is reported to the listener.
	 */
	private final IQueryPrinter iQueryPrinter = new IQueryPrinter.Stub() {
		@Override
		public void refreshPrinters(List<String> printers) throws RemoteException {
			filterPrinter(printers);
		}
	};

	/**
	 * Private, so the only instance is the one held by SingletonEnum.
	 */
	private PrinterSdk() {
	}

	/**
	 * Binds by explicit package and action, reusing an existing connection object; returns
	 * bindService's result, which is false when the service cannot be bound.
	 */
	private boolean connectExtPrinterService(){
		Intent intent = new Intent();
		intent.setPackage("com.sunmi.extprinterservice");
		intent.setAction("com.sunmi.extprinterservice.PrinterService");
		if (connection == null) {
			connection = new ExtConnection();
		}
		return appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private boolean connectInPrinterService(){
		Intent intent = new Intent();
		intent.setPackage("woyou.aidlservice.jiuiv5");
		intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
		if (connection == null) {
			connection = new InConnection();
		}
		return appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private boolean connectNewPrinterService(){
		Intent intent = new Intent();
		intent.setPackage("woyou.aidlservice.jiuiv5");
		intent.setAction("com.sunmi.action.PrinterService");
		if (connection == null) {
			connection = new StandardConnection();
		}
		return appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Keeps the first service whose bind is accepted: standard, then inner, then external.
	 * connection is reset between attempts because each connect method creates its own
	 * ServiceConnection subclass only when the field is null. Without the reset, a fallback bind
	 * would reuse the previous attempt's connection and route the binder to the wrong handler.
	 */
	private void connectService() throws SdkException {
		if (connectNewPrinterService()) {
			serviceType = ServiceType.STANDARD_SERVICE;
			return;
		}
		connection = null;
		if (connectInPrinterService()) {
			serviceType = ServiceType.INNER_SERVICE;
			return;
		}
		connection = null;
		if (connectExtPrinterService()) {
			serviceType = ServiceType.EXT_SERVICE;
			return;
		}
		connection = null;
		// All three binds refused: the type stays NULL_SERVICE, so the next getPrinter call tries
		// again.
		serviceType = ServiceType.NULL_SERVICE;
		throw new SdkException(SdkException.NOT_FOUND);
	}

	/**
	 * Rebuilds the map from the reported ids, reusing known Printer objects so their cached api
	 * instances survive. Example: known {A, B}, reported [B, C] gives {B (same object), C (new)},
	 * and A is dropped. Duplicate ids collapse to one entry.
	 */
	private void filterPrinter(List<String> rxPrinters){
		// The list may arrive on a binder thread while destroy clears the fields, so each field is
		// read once.
		HashMap<String, Printer> known = this.printerList;
		HashMap<String, Printer> printerList = new HashMap<>();
		for (String printerId : rxPrinters) {
			if (null != known && known.containsKey(printerId)) {
				printerList.put(printerId, known.get(printerId));
			} else {
				printerList.put(printerId, new Printer(printerId));
			}
		}
		this.printerList = printerList;
		PrinterListen listen = printerListen;
		if (null != listen) {
			listen.onPrinters(new ArrayList<>(printerList.values()));
		}
	}

	/**
	 * Creates the default Printer only once and reports it on every call.
	 */
	private void getDefPrinter() {
		if (null == defPrinter) {
			defPrinter = new Printer(getDefPrinterId());
		}
		if (null != printerListen) {
			printerListen.onDefPrinter(defPrinter);
		}
	}

	/**
	 * Builds the id from a fixed prefix plus the first non-empty value of two system properties;
	 * unlike getSunmiPrinter, it has no fixed fallback name.
	 */
	private String getDefPrinterId() {
		String sn = SystemPropertyUtil.get("ro.sunmi.serial");
		return "Sunmi_" + (TextUtils.isEmpty(sn) ? SystemPropertyUtil.get("ro.serialno") : sn);
	}

	/**
	 * Collects ids according to the service type and always ends in filterPrinter, so the listener
	 * is called even with an empty list. That happens after a RemoteException or under
	 * NULL_SERVICE.
	 */
	private void getPrinters() {
		ArrayList<String> rxPrinters = new ArrayList<>();
		switch (serviceType) {
			case STANDARD_SERVICE:
				if (null != standardImpl) {
					try {
						rxPrinters.addAll(standardImpl.queryOnlinePrinter());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case INNER_SERVICE:
				// Inner and external services each report exactly one printer, named by
				// getSunmiPrinter.
				rxPrinters.add(getSunmiPrinter());
				break;
			case EXT_SERVICE:
				rxPrinters.add(getSunmiPrinter());
				break;
			default:
				break;
		}
		filterPrinter(rxPrinters);
	}

	/**
	 * Uses a different prefix from getDefPrinterId, so the single printer reported for inner or
	 * external services is a separate Printer object from the default printer.
	 */
	private String getSunmiPrinter() {
		String sn = SystemPropertyUtil.get("ro.sunmi.serial");
		if (TextUtils.isEmpty(sn)) {
			sn = SystemPropertyUtil.get("ro.serialno");
			if (TextUtils.isEmpty(sn)) {
				// Both properties empty: a fixed name keeps the id from being the bare prefix.
				sn = "Printer";
			}
		}
		return "SI_" + sn;
	}

	/**
	 * Used by the inner and external connections, which have no push callback, to report the
	 * default printer and the list once per connect.
	 */
	private void updatePrinterListen() {
		getDefPrinter();
		getPrinters();
	}

	/**
	 * Detaches the push listener while the binder is still held, clears the matching Impl holder,
	 * unbinds, then resets every field so the next getPrinter connects from scratch. Printer
	 * objects already handed out keep whatever api instances they cached.
	 */
	public void destroy(){
		switch (serviceType) {
			case STANDARD_SERVICE:
				try {
					if (null != standardImpl) {
						// Must happen before the reference is dropped; afterwards the listener
						// could no longer be removed.
						standardImpl.unRegisterListen(iQueryPrinter);
						standardImpl = null;
					}
					StandardImpl.setImpl(null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case INNER_SERVICE:
				innerImpl = null;
				InnerImpl.setImpl(null);
				break;
			case EXT_SERVICE:
				extImpl = null;
				ExtImpl.setImpl(null);
				break;
			default:
				break;
		}
		// Skipped when getPrinter never ran or when connectService failed, because appContext or
		// connection is then null.
		if (null != connection && null != appContext) {
			appContext.unbindService(connection);
			connection = null;
		}
		serviceType = ServiceType.NULL_SERVICE;
		appContext = null;
		printerListen = null;
		defPrinter = null;
		if (null != printerList) {
			// Clearing empties this map for any code still holding it; maps built later by
			// filterPrinter are new objects.
			printerList.clear();
			printerList = null;
		}
	}

	/**
	 * get printer interface method
	 *
	 * @param context context
	 * @param printerListen next Listen
	 * @throws SdkException exception
	 */
	public void getPrinter(Context context, PrinterListen printerListen) throws SdkException {
		// Stored before the listener check, so a call that throws still replaces the context.
		appContext = context.getApplicationContext();
		if (null == printerListen) {
			throw new SdkException(SdkException.ERROR_LISTEN);
		}
		// A new listener, or any listener after a failed connect, starts the connection when none
		// exists; the results then arrive asynchronously through the connection callbacks, so
		// nothing is reported here.
		if (printerListen != this.printerListen || serviceType == ServiceType.NULL_SERVICE) {
			this.printerListen = printerListen;
			if (serviceType == ServiceType.NULL_SERVICE) {
				connectService();
				return;
			}
		}
		// Reached only when a service type is already set, with either a new or the same listener.
		// Cached results are replayed synchronously. Either value may still be null if the
		// connection has not reported yet; it then arrives later through the callbacks.
		if (null != defPrinter) {
			printerListen.onDefPrinter(defPrinter);
		}
		if (null != printerList) {
			printerListen.onPrinters(new ArrayList<>(printerList.values()));
		}
	}

	/**
	 * Sets the flag and tag on Logger, which holds them for the whole SDK rather than for this
	 * instance.
	 */
	public void log(boolean enable, String tag) {
		Logger.setFlag(enable);
		Logger.setTag(tag);
	}

	/**
	 * singleton instance
	 */
	public static PrinterSdk getInstance() {
		// The enum constant is initialized once, on first access, so every call returns the same
		// PrinterSdk.
		return SingletonEnum.SINGLETON.getInstance();
	}

	/**
	 * Singleton holder enumeration
	 */
	public enum SingletonEnum {
		SINGLETON;
		private final PrinterSdk instance;

		SingletonEnum() {
			instance = new PrinterSdk();
		}

		private PrinterSdk getInstance() {
			return instance;
		}
	}

	/**
	 * Class for connecting to new printer service
	 */
	public class StandardConnection implements ServiceConnection {

		private StandardConnection() {
		}

		/**
		 * Publishes the binder and reports the default printer at once. The printer list arrives
		 * later through iQueryPrinter after registration, so if registration fails only the
		 * default printer is ever reported.
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			standardImpl = PrinterProvider.Stub.asInterface(service);
			StandardImpl.setImpl(standardImpl);
			getDefPrinter();
			try {
				standardImpl.registerListen(iQueryPrinter);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears the binder and binds again; the connection field still holds this object, so
			// it is reused.
			standardImpl = null;
			StandardImpl.setImpl(null);
			connectNewPrinterService();
		}
	}

	/**
	 * The inner printer service class is connected
	 */
	public class InConnection implements ServiceConnection {

		private InConnection() {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			innerImpl = SunmiPrinterService.Stub.asInterface(service);
			InnerImpl.setImpl(innerImpl);
			// Unlike the standard connection, reports the default printer and the list
			// immediately.
			updatePrinterListen();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			innerImpl = null;
			InnerImpl.setImpl(null);
			// Clears the binder and rebinds with this same connection object.
			connectInPrinterService();
		}
	}

	/**
	 * Class for connecting external printer service
	 */
	public class ExtConnection implements ServiceConnection {

		private ExtConnection() {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			extImpl = ExtPrinterService.Stub.asInterface(service);
			ExtImpl.setImpl(extImpl);
			updatePrinterListen();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			extImpl = null;
			ExtImpl.setImpl(null);
			// Clears the binder and rebinds with this same connection object.
			connectExtPrinterService();
		}
	}

	/**
	 * print service type
	 */
	public enum ServiceType {
		/**
		 * Failed to bind the service, the server is not installed
		 */
		NULL_SERVICE,
		/**
		 * New AIDL service
		 */
		STANDARD_SERVICE,
		/**
		 * Inner printer service
		 */
		INNER_SERVICE,
		/**
		 * External printer service
		 */
		EXT_SERVICE
	}

	/**
	 * monitor callback
	 */
	public interface PrinterListen {
		/**
		 * The default printer in the system callback
		 */
		void onDefPrinter(Printer printer);

		/**
		 * List of printers under the service terminal
		 */
		void onPrinters(List<Printer> printers);
	}


	/**
	 * printer object
	 */
	public class Printer {
		/**
		 * Each api field is built on first request from the service type at that moment and then
		 * returned unchanged. A Printer therefore keeps the implementations of the service it
		 * first used.
		 */
		private final String printerId;
		private LineApi lineApi;
		private LcdApi lcdApi;
		private CommandApi commandApi;
		private FileApi fileApi;
		private QueryApi queryApi;
		private CanvasApi canvasApi;
		private CashDrawerApi cashDrawerApi;

		/**
		 * Created only by filterPrinter and getDefPrinter.
		 */
		private Printer(String printerId) {
			this.printerId = printerId;
		}

		/**
		 * Line printing interface
		 *
		 * @throws SdkException exception
		 */
		public LineApi lineApi() throws SdkException {
			// Supported by all three services; only the standard one addresses a printer by id.
			if (null == lineApi) {
				switch (serviceType) {
					case STANDARD_SERVICE:
						lineApi = new LineImpl(standardImpl, printerId);
						break;
					case INNER_SERVICE:
						lineApi = new InLineImpl(innerImpl);
						break;
					case EXT_SERVICE:
						lineApi = new ExtLineImpl(extImpl);
						break;
					default:
						throw new SdkException(SdkException.NOT_INIT);
				}
			}
			return lineApi;
		}

		/**
		 * The LCD screen displays the api
		 *
		 * @throws SdkException exception
		 */
		public LcdApi lcdApi() throws SdkException {
			// On the standard service the LCD is addressed through the default printer id, not
			// this printer's id; the external service has none.
			if (null == lcdApi) {
				switch (serviceType) {
					case STANDARD_SERVICE:
						lcdApi = new LcdImpl(standardImpl, getDefPrinterId());
						break;
					case INNER_SERVICE:
						lcdApi = new InLcdImpl(innerImpl);
						break;
					case EXT_SERVICE:
						throw new SdkException(SdkException.NOT_FUNC);
					default:
						throw new SdkException(SdkException.NOT_INIT);
				}
			}
			return lcdApi;
		}

		/**
		 * Printer native command interface
		 *
		 * @throws SdkException exception
		 */
		public CommandApi commandApi() throws SdkException {
			if (null == commandApi) {
				switch (serviceType) {
					case STANDARD_SERVICE:
						commandApi = new CommandImpl(standardImpl, printerId);
						break;
					case INNER_SERVICE:
						commandApi = new InCommandImpl(innerImpl);
						break;
					case EXT_SERVICE:
						commandApi = new ExtCommandImpl(extImpl);
						break;
					default:
						throw new SdkException(SdkException.NOT_INIT);
				}
			}
			return commandApi;
		}

		/**
		 * Print the api of the file content
		 *
		 * @throws SdkException exception
		 */
		public FileApi fileApi() throws SdkException {
			// Only the standard service supports file printing; inner and external raise NOT_FUNC.
			if (null == fileApi) {
				switch (serviceType) {
					case STANDARD_SERVICE:
						fileApi = new FileImpl(standardImpl, printerId);
						break;
					case INNER_SERVICE:
					case EXT_SERVICE:
						throw new SdkException(SdkException.NOT_FUNC);
					default:
						throw new SdkException(SdkException.NOT_INIT);
				}
			}
			return fileApi;
		}

		/**
		 * Get printer information interface
		 *
		 * @throws SdkException exception
		 */
		public QueryApi queryApi() throws SdkException {
			if (null == queryApi) {
				switch (serviceType) {
					case STANDARD_SERVICE:
						queryApi = new QueryImpl(standardImpl, printerId);
						break;
					case INNER_SERVICE:
						queryApi = new InQueryImpl(innerImpl);
						break;
					case EXT_SERVICE:
						queryApi = new ExtQueryImpl(extImpl);
						break;
					default:
						throw new SdkException(SdkException.NOT_INIT);
				}
			}
			return queryApi;
		}

		/**
		 * Print and render the UI View
		 *
		 * @throws SdkException exception
		 */
		public CanvasApi canvasApi() throws SdkException {
			// Only the standard service supports canvas rendering.
			if (null == canvasApi) {
				switch (serviceType) {
					case STANDARD_SERVICE:
						canvasApi = new CanvasImpl(standardImpl, printerId);
						break;
					case INNER_SERVICE:
					case EXT_SERVICE:
						throw new SdkException(SdkException.NOT_FUNC);
					default:
						throw new SdkException(SdkException.NOT_INIT);
				}
			}
			return canvasApi;
		}

		/**
		 * Standard cash box interface
		 *
		 * @throws SdkException exception
		 */
		public CashDrawerApi cashDrawerApi() throws SdkException {
			if (null == cashDrawerApi) {
				switch (serviceType) {
					case STANDARD_SERVICE:
						// Like the LCD, the cash drawer uses the default printer id; the external
						// service has no drawer.
						cashDrawerApi = new CashDrawerImpl(standardImpl, getDefPrinterId());
						break;
					case INNER_SERVICE:
						cashDrawerApi = new InCashDrawerImpl(innerImpl);
						break;
					case EXT_SERVICE:
						throw new SdkException(SdkException.NOT_FUNC);
					default:
						throw new SdkException(SdkException.NOT_INIT);
				}
			}
			return cashDrawerApi;
		}

		@Override
		public String toString() {
			// The id is the string form shown for each Printer passed to listeners.
			return printerId;
		}
	}

}
