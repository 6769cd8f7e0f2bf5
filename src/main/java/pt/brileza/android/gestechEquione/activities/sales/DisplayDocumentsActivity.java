/*
 * Shows the device's stored documents in an expandable list and prints a chosen one on a paired
 * Bluetooth printer. prepareData fills one group from the database, filtered by the docTypes
 * extra; when that filter contains "GO" the group and rows use waybill wording. Tapping a closed
 * sale sets requestPrint, asks for a copy count, builds the lines through PrintManager and checks
 * Bluetooth. connectToDevice, given the printer address, then connects with the text, QR code and
 * signature. mHandler reacts to the connection messages by printing and then disconnecting. When
 * the filter contains "GO" and there is network, updateData runs LoadGOStockTask, and onUpdateData
 * reloads the list and reports the result code.
 */
package pt.brileza.android.gestechEquione.activities.sales;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.LoadGOStockTask;
import pt.brileza.android.gestechEquione.datatypes.documents.Document;
import pt.brileza.android.gestechEquione.datatypes.documents.Sale;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.devicemanager.BluetoothManager;
import pt.brileza.android.gestechEquione.devicemanager.OSManager;
import pt.brileza.android.gestechEquione.fragments.utils.CopiesNumberDialog;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.fragments.utils.PrintersListFragment;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.print.PrintManager;
import pt.brileza.android.gestechEquione.utils.print.PrinterManager;

/**
 * The DisplayDocumentsActivity class represents the activity that shows existing docs in the device.
 */
public class DisplayDocumentsActivity extends AppCompatActivity  implements AdapterView.OnItemSelectedListener,
        View.OnFocusChangeListener, CopiesNumberDialog.OnCopiesNumberSetListener {

    /**
     * Represents the title of the messages in the Log.
     */
    private static final String TAG = "DisplayDocumentsActivity";
    
    // Enable bluetooth request code
    private static final int REQUEST_ENABLE_BT = 7;
    
    /**
     * Represents the object to manage the database information.
     */
	private DatabaseManager dbManager;
	
	/**
	 * Represents the expandable docsList (used to show doc groups and their content).
	 */
	private ExpandableListView docsList;

	/**
	 * Represents the object to manage the docs list groups and items.
	 */
	private ExpandableListAdapter mAdapter;

	/**
	 * Represents the progress dialog element.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Represents the progress dialog element.
	 */
	private ProgressDialog auxProgressDialog;

	/**
	 * Represents the expandable list docs titles (group names).
	 */
	private ArrayList<String> titles;

	/**
	 * Represents the list of docs objects.
	 */
	private ArrayList<ArrayList<? extends Document>> childMap;

	/**
	 * Represents the list of sales with documents to print.
	 */
	private ArrayList<Sale> sales;
	
	/**
	 * Filter from the EXTRA_DOC_TYPES extra, passed to the database query; containing "GO"
	 * switches titles, row text and the startup download to waybill mode, and it is set to "" when
	 * the extra is absent so contains() calls never see null.
	 */
	private String docTypes;

	/**
	 * Rebuilt on every copy-count choice by joining the toPrint lines with "\n"; it is only
	 * written to the log here.
	 */
	private String finalDocument = "";

	// Member object for the PRINT services
	private BluetoothManager bpsManager = null;

	/** 
	 * Flag to know if a request to save the instance state was made.
	 * If so, it is not necessary display any error dialog message.
 	 */
	private boolean onSaveInstanceState = false;
	
	/**
	 * Builds the text lines of a document for a given copy count.
	 */
	private PrintManager printManager;
	/**
	 * Lines from the last onCopiesNumberSet call; connectToDevice reads them again to build the
	 * text sent to the printer.
	 */
	private ArrayList<String> toPrint;
	/**
	 * Created anew on each connectToDevice call; mHandler and closeConnection use its printer, so
	 * they need a connection attempt to have happened first.
	 */
	private PrinterManager printerManager;
	
	/**
	 * The sale last tapped, set in requestCopiesNumber and then read by onCopiesNumberSet,
	 * connectToDevice and incrementPrintingNumber for its type and IDs.
	 */
	private Sale requestPrint = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_operator_docs);
		// The listener returns the insets unchanged, so child views still receive them after the
		// root takes the padding.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, windowInsets) -> {
			Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

			// Apply padding to the root view so content isn't drawn behind system bars
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

			return windowInsets;
		});

		// docsList must be found and docTypes made non-null before refreshData, because
		// prepareData calls docTypes.contains and refreshData sets the adapter on docsList.
		dbManager = DatabaseManager.getInstance();
		childMap = new ArrayList<ArrayList<? extends Document>>();
		docsList = (ExpandableListView)this.findViewById(R.id.docsList);
		Intent intent = getIntent();
		docTypes  = intent.getStringExtra(Values.EXTRA_DOC_TYPES);
		// handle null reference
		if (docTypes == null) {
			docTypes = "";
		}
		this.registerForContextMenu(docsList);

		printManager = PrintManager.getInstance();
		
		refreshData();
		// The download only starts for waybill filters with a network; updateData checks the
		// network again and shows a dialog if it has since dropped.
		if (docTypes.contains("GO")
				&& OSManager.isConnected(getApplicationContext())) {
			updateData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/** 
	 * Refresh the docs list.
	 */
	public void refreshData() {	
		// prepareData replaces titles and puts the new sales list at index 0 of childMap before
		// the adapter reads them.
		prepareData();
		
		// The adapter is created once; later refreshes only notify it, since it reads the
		// activity's titles and childMap directly.
		if (mAdapter == null) {
			// create and set the new adapter for child items
			mAdapter = new ExpandableListAdapter (this);
			docsList.setAdapter(mAdapter); 
		} else {
			// notify the change to the adapter
			mAdapter.notifyDataSetChanged();
		}
		// Every group is expanded after each refresh so the documents are visible without a tap.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			docsList.expandGroup(i);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        // Set before the state is saved so that mHandler stops showing dialog fragments, which
        // cannot be committed after the state is saved.
        onSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Late printer messages arriving after destruction are then handled without dialogs, and
		// the Bluetooth service is stopped.
		onSaveInstanceState = true;
        // Stop the Bluetooth print services
        if (bpsManager != null) {
        	bpsManager.stop();
        }
    }
	
	@Override
    protected void onRestart() {
		super.onRestart();
		// Back in the foreground, dialogs may be shown again.
		onSaveInstanceState = false;
	}

	/** 
	 * Get data to display and store it in a list of documents.
	 */ 
	public void prepareData() {
		// Any database failure, including failing to open it, leaves an empty list so the group
		// still shows with no rows.
		try {
			if (!dbManager.isOpen()) {
				dbManager.open();			
			}
			sales = dbManager.getDocumentsToPrintList(docTypes);
	    } catch (Exception ex) {
	    	Log.w(TAG, "Error solution: create an empty occurrences list");
	    	sales = new ArrayList<>();
	    }

		// A single title is made each time, so the adapter always shows exactly one group.
		titles = new ArrayList<>();
		if (docTypes.contains("GO")) {
			titles.add(0, getString(R.string.waybill));
		} else {
			titles.add(0, getString(R.string.document));
		}

		// Inserting at the front makes index 0 the current sales list, which is the only index the
		// one-group adapter reads.
		childMap.add(0, sales);
	}

	/**
	 * Requests the number of copies to be printed.
	 */
	private void requestCopiesNumber(Sale s) {
		Log.v(TAG, "Number of copies requested.");
		String title = getString(R.string.print);
		
		// Stored before the copies lookup, so a failed lookup still changes requestPrint but shows
		// no dialog and only logs.
		requestPrint = s;
		int defaultCopies;
		try {
			if (!dbManager.isOpen()) {
				dbManager.open();
			}
			// The default copy count comes from the document type, e.g. a type configured for 2
			// copies opens the dialog at 2.
			defaultCopies = dbManager.getDocumentTypeCopies(s.getType());
		} catch (Exception ex) {
			Log.e(TAG, "An error occurred getting the filename and the default copies "
					+ "number of the document type.", ex);
			return;
		}

		// Create dialog with copies numbers
		CopiesNumberDialog fragment = CopiesNumberDialog.newInstance(title, defaultCopies);
		FragmentManager fm = getSupportFragmentManager();
		// The "copiesDialog" tag is how onCopiesNumberSet finds and dismisses this dialog.
		fragment.show(fm, "copiesDialog");
	}

	/**
	 * Displays an error message.
	 */
	private void displayErrorMessage(int title, int msg, int neutralButton, boolean back) {
		ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(title, msg, neutralButton, back);
		FragmentManager fm = getSupportFragmentManager();
		fragment.show(fm, "errorDialog");
	}

	/**
	 * Handles the number of copies to print requested by the user.
	 * Then, it prepares the final document to be sent to print and starts the
	 * Bluetooth device service.
	 */
	@Override
	public void onCopiesNumberSet(int copies) {
		// The dialog is looked up by the tag given in requestCopiesNumber and dismissed before the
		// lines are built.
		CopiesNumberDialog copiesDialog = (CopiesNumberDialog) getSupportFragmentManager().findFragmentByTag("copiesDialog");
		copiesDialog.getDialog().dismiss();
		
		finalDocument = "";
		// The lines are built for the chosen copy count and the tapped sale's type, salesup ID and
		// database ID.
		toPrint = printManager.prepareDocumentPrinting(this, dbManager, copies,
				requestPrint.getType(), requestPrint.getSalesupID(), requestPrint.getDbID());
		for (String line : toPrint) {
			finalDocument += line + "\n";
		}
		Log.v(TAG, "Document to print: " +  finalDocument);
		// With no lines there is nothing to send, so Bluetooth is not checked.
		if (toPrint.size() == 0) {
			return;
		}
		// One BluetoothManager is kept for the activity, reports to mHandler and is stopped in
		// onDestroy.
		if (bpsManager == null) {
			bpsManager = new BluetoothManager(mHandler);
		}
		checkBluetooth();
	}
	
	/**
	 * Checks if Bluetooth is supported, enabled and displays the list of paired devices if so.
	 */
	private void checkBluetooth() {
		// -1 means Bluetooth could not be detected (a toast), 0 means it is off (the system enable
		// prompt), 1 means it is on (the paired printer list); any other value does nothing.
		int exist = bpsManager.isBluetoothEnabled();
		switch (exist) {
		case -1:
			Toast.makeText(this, R.string.error_detecting_bluetooth, Toast.LENGTH_LONG)
				 .show();
			break;
		case 0:
			// The user's answer comes back as an activity result with request code
			// REQUEST_ENABLE_BT.
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			break;
		case 1:
			// Display the paired devices list
			PrintersListFragment printersList = PrintersListFragment.newInstance();
			// The paired devices list is shown under the "DEVICES_LIST" tag.
			printersList.show(getSupportFragmentManager(), "DEVICES_LIST");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Connects to the specified Bluetooth device and prints the document.
	 * @param address The Bluetooth device address.
	 */
	public void connectToDevice(String address) {
		Log.v(TAG, "Connect to device " + address);
		// A null address is treated as having no paired device to use, so an error dialog is shown
		// and nothing connects.
		if (address == null) {
			displayErrorMessage(R.string.attention, R.string.error_paired_devices,
					R.string.ok, false);
			return;
		}
		
		// The same toPrint lines as in onCopiesNumberSet are joined again, each ending in "\n".
		StringBuilder totalBuilder = new StringBuilder();
		for(String line : toPrint) {
			totalBuilder.append(line).append("\n");
		}

		// The QR code is looked up by the sale's salesup ID as text.
		String qrCodeToPrint = dbManager.getQRCodeToPrint(String.valueOf(requestPrint.getSalesupID()));

		// The signature is found through the assistance ID for the sale's assist code and the
		// salesup ID's absolute value, e.g. -42 is looked up as 42, then scaled with 100 and 50 as
		// the size.
		int assistID = dbManager.getIDAssistencia(requestPrint.getAssistCode());
		Bitmap signature = Utils.getScaledBitmapFromByteArray(
                dbManager.getSignature(assistID, Math.abs(requestPrint.getSalesupID())), 100, 50);
		// The printer manager wraps the shared bpsManager; a null printer means no printer can be
		// used, so an error is shown and nothing is counted.
		printerManager = new PrinterManager(this, bpsManager);
		if (printerManager.printer == null) {
			displayErrorMessage(R.string.attention, R.string.error_connecting_printer,
					R.string.ok, false);
			return;
		}
		// Only the connection starts here; the print itself is sent when mHandler receives message
		// 10.
		printerManager.printer.connect(address, totalBuilder.toString(), qrCodeToPrint, signature);
		// The print counter goes up right after the connect call, without waiting for the result
		// that mHandler receives later.
		incrementPrintingNumber();
	}
	
	/**
	 * Executes procedures for the established connection.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogFragment newFragment;
			// Per the log lines: 10 connected, 11 disconnected, 12 print failed, 13 print
			// succeeded, 14 connection failed.
			switch (msg.what) {
			case 10:
				Log.v(TAG, "Connected to bluetooth device: ");
				// Connected
				printerManager.printer.print();
				break;
			case 11:
				Log.v(TAG, "Disconnected from bluetooth device: ");
				break;
			case 12:
				Log.v(TAG, "Document print failed: ");
				// The dialog is skipped once state is saved, because showing a fragment then would
				// throw; the connection is closed either way.
				if (!onSaveInstanceState) {
	        		newFragment = ErrorDialogFragment.newInstance(R.string.attention, R.string.error_connecting_printer, R.string.ok, false);
					newFragment.show(getSupportFragmentManager(), "printingErrorDialog");
				}
				closeConnection();
				break;
			case 13:
				Log.v(TAG, "Document print succeeded: ");
				// The success toast and closeConnection come 5000 ms later, without holding the
				// activity's thread meanwhile.
				postDelayed(() -> {
					Toast.makeText(getApplicationContext(), R.string.success_printing, Toast.LENGTH_SHORT).show();
					closeConnection();
				}, 5000);
				break;
			case 14:
				Log.v(TAG, "Connection failed: ");
				// Same handling as a failed print: a dialog when allowed, then disconnect.
				if (!onSaveInstanceState) {
	        		newFragment = ErrorDialogFragment.newInstance(R.string.attention, R.string.error_connecting_printer, R.string.ok, false);
					newFragment.show(getSupportFragmentManager(), "printingErrorDialog");
				}
				// Closes the connection
				closeConnection();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Executes procedures to close connection to the printer device.
	 */
	private void closeConnection() {
		// Uses the printer from the most recent connectToDevice call.
		printerManager.printer.disconnect();
	}

	/**
	 * Increments the printing number for the document.
	 */
	private void incrementPrintingNumber() {
		// The database is opened if needed; a failure is only logged and does not affect the
		// print.
		try {
			if (!dbManager.isOpen()) {
				dbManager.open();
			}
			// The counter row in POS_DOCUMENTS is matched on POS_SALES_ID using the sale's
			// database ID.
			dbManager.incrementDocumentPrints("POS_DOCUMENTS",
					"POS_SALES_ID", String.valueOf(requestPrint.getDbID()));
		} catch (Exception e) {
			Log.e(TAG, "Error incrementing printing number", e);
		}
	}

	/**
	 * Get data from web services and update the interface.
	 */
	private void updateData() {
		// Any earlier progress dialog is closed before a new load begins.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Check if there is network connection
		if (!OSManager.isConnected(this.getApplicationContext())) {
			Log.v(TAG, "The device does not have network connection.");
			Utils.displayErrorMessage(R.string.attention, R.string.no_connection, false, getSupportFragmentManager());
			return;
		}

		// In demo mode the pending-documents and upload checks are skipped and the download starts
		// at once.
		if (!Preferences.getIsDemo(this.getApplicationContext())) {
			try {
				if (!dbManager.isOpen()) {
					dbManager.open();
				}
				// Pending documents block the download and the user is asked to close them first.
				boolean pendingDocs = dbManager.isPendingDocs();
				if (pendingDocs) {
					Log.v(TAG, "There are pending documents to close.");
					Utils.displayErrorMessage(R.string.attention, R.string.error_pending_docs_reset_app, false, getSupportFragmentManager());
					return;
				}
			} catch (Exception ex) {
				// On a database error the database is closed and a loading error shown instead of
				// downloading.
				dbManager.close();
				Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false, getSupportFragmentManager());
				return;
			}

			boolean pendingUpload = false;

			try {
				// Opened again here even if it is already open, before the sync check.
				dbManager.open();
				// isSynchronized returning false means local data still has to be sent, which
				// blocks the download.
				pendingUpload = dbManager.isSynchronized();
				// If the DB is not synchronized there is pending data to send
				if (!pendingUpload) {
					Log.v(TAG, "There is pending data to send.");
					Utils.displayErrorMessage(R.string.attention, R.string.data_to_upload, false, getSupportFragmentManager());
					return;
				}
			} catch (Exception ex) {
				dbManager.close();
				Utils.displayErrorMessage(R.string.attention, R.string.error_loading_information, false, getSupportFragmentManager());
				return;
			}
		}

		Log.v(TAG, "Loading data...");
		// A non-cancelable horizontal bar with one step per table in LoadGOStockTask.nameTables,
		// e.g. 5 tables give a maximum of 5.
		auxProgressDialog = new ProgressDialog(this);
		auxProgressDialog.setTitle(R.string.please_wait);

		String message = getResources().getString(
				R.string.downloading_extraction);		
		auxProgressDialog.setMessage(message);
		auxProgressDialog.setCancelable(false);
		auxProgressDialog.setIndeterminate(false);

		// Horizontal progress bar
		auxProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		auxProgressDialog.setMax(LoadGOStockTask.nameTables.length);

		auxProgressDialog.show();

		// The task gets the dialog so it can move the bar; execute is called on a new thread, and
		// an exception there shows a download error.
		final LoadGOStockTask loadData = new LoadGOStockTask(this, auxProgressDialog);
		new Thread(() -> {
			try {
				loadData.execute();
			} catch (Exception ex) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Log.e(TAG, "An error occurred loading the data from web service.", ex);
				Utils.displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, true, getSupportFragmentManager());
			}
		}).start();
	}

	/**
	 * Reload all docs information with new data.
	 * @param result The result generated by the connection to the web services.
	 */
	public void onUpdateData(int result) {
		// Both dialogs are closed and the list is reloaded whatever the result, so rows from a
		// partial load still appear.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (auxProgressDialog != null) {
			auxProgressDialog.dismiss();
		}

		Log.e(TAG, "ERRO: " + result, null);
		refreshData();

		// 0 is success; -1 to -6 each map to the error named in their log line, and any other
		// value shows the generic download failure.
		switch(result) {
		case 0:
			// Do nothing
			break;
		case -6:
			Log.e(TAG, "SQL error.", null);
			Utils.displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, true, getSupportFragmentManager());
			break;
		case -5:
			Log.e(TAG, "Pending data to integrate.", null);
			Utils.displayErrorMessage(R.string.attention, R.string.error_data_to_integrate, true, getSupportFragmentManager());
			break;
		case -4:
			Log.e(TAG, "Extraction file not found.", null);
			Utils.displayErrorMessage(R.string.attention, R.string.error_file_not_found, true, getSupportFragmentManager());
			break;
		case -3:
			Log.e(TAG, "Invalid access key.", null);
			Utils.displayErrorMessage(R.string.attention, R.string.error_invalid_access_key, true, getSupportFragmentManager());
			break;
		case -2:
			Log.e(TAG, "Invalid license.", null);
			Utils.displayErrorMessage(R.string.attention, R.string.error_invalid_license, true, getSupportFragmentManager());
			break;
		case -1:
			Log.e(TAG, "Invalid connection string.", null);
			Utils.displayErrorMessage(R.string.attention, R.string.error_connection, true, getSupportFragmentManager());
			break;
		default:
			Utils.displayErrorMessage(R.string.extraction_files_failed, R.string.download_data, true, getSupportFragmentManager());
			break;
		}
	}

	/** 
	 * Represents the docs list expandable list adapter class.
	 */
	private final class ExpandableListAdapter extends BaseExpandableListAdapter 
		implements View.OnClickListener, View.OnLongClickListener {
		private final LayoutInflater inflater;

		/** 
		 * Constructs a new ExpandableListAdapter object.
		 * @param context the application context.
		 */
		public ExpandableListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}		

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getGroupCount() {
			// The group count follows titles, so only as many childMap entries as there are titles
			// are ever read.
			return titles.size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return childMap.get(groupPosition).size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return titles.get(groupPosition);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childMap.get(groupPosition).get(childPosition);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The child position is used as the id, so ids are stable only while the list order
			// does not change.
			return childPosition;
		}   

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}    

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {		
			// A recycled row is reused and only its text, check mark and count are reset.
			View row = convertView;
			// Group views are recycled
			if (row == null) {
				row = inflater.inflate(R.layout.listrow_group, parent, false);
			}	  		
			// Set each group view
			((CheckedTextView)row.findViewById(R.id.checkView)).setText(titles.get(groupPosition));
			((CheckedTextView)row.findViewById(R.id.checkView)).setChecked(isExpanded);
			// The count is shown in brackets, e.g. "(3)", and hidden when the group has no rows.
			int count = 0;
			if (childMap != null && childMap.get(groupPosition) != null) {
				count = childMap.get(groupPosition).size();
			}
			if (count != 0) {
				((TextView)row.findViewById(R.id.numLines)).setText("(" + count + ")");
				row.findViewById(R.id.numLines).setVisibility(View.VISIBLE);
			} else {
				row.findViewById(R.id.numLines).setVisibility(View.GONE);				
			} 
			return row;
		}	

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View row = convertView;
			// Child views are recycled
			if (row == null) {
				// The click listener is attached only when a row is first inflated; recycled rows
				// already have it.
				row = inflater.inflate(R.layout.item_operator_doc, null);
				row.setOnClickListener(this);
			}	
			// Rows of group 0 get the long-click listener, which returns false and so does not
			// consume the event.
			if (groupPosition == 0) {
				row.setOnLongClickListener(this);
			}			

			// The document and its index are stored as tags on each bind, because a recycled row
			// may now show another document.
			Document d = childMap.get(groupPosition).get(childPosition);  
			row.setTag(R.id.tag_object, d);
			row.setTag(R.id.tag_object_index, childPosition);

			TextView nameView = (TextView)row.findViewById(R.id.prodNameView);
			TextView amountView = (TextView)row.findViewById(R.id.amountView);
			TextView conditionsView = (TextView)row.findViewById(R.id.conditionsView);
			TextView assistView = row.findViewById(R.id.assistView);

			// Hidden first because rows are recycled, then shown again only in non-waybill mode.
			assistView.setVisibility(View.GONE);
			// Set each child view
			if (docTypes.contains("GO")) {
				nameView.setText(String.format("%s: %s", getString(R.string.unique_waybill), d.getClientMaster()));
				amountView.setText(String.format("%s: %s", getString(R.string.date), d.getDate()));
				String docNumber;

				// A blank number shows the type and the pending label; otherwise e.g. type "GT",
				// serie "A" and number "15" give "GTA/15".
				if (d.getNumber() == null || d.getNumber().trim().length() == 0) {
					docNumber = d.getType() + " - " +
							getString(R.string.pending);
				} else {
					docNumber = d.getType() + d.getSerie() + "/" + d.getNumber();
				}
				conditionsView.setText(String.format("%s: %s", getString(R.string.waybill_number), docNumber));

			} else {
				nameView.setText(String.format("%s", d.getCustomerName()));
				nameView.setTypeface(null, Typeface.BOLD);
				assistView.setVisibility(View.VISIBLE);
				assistView.setText(String.format("%s %s", getString(R.string.intervention_assist), d.getAssistCode()));
				amountView.setText(String.format("%s %s", getString(R.string.equipment), d.getResourceCode()));
				conditionsView.setText(String.format("%s %s", getString(R.string.operation), d.getOperation()));
			}

			return row;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable through the list; taps reach the row's own OnClickListener
			// instead.
			return false;
		}		

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onClick(View v) {
			// Only Sale tags react, and only a sale whose getClosed() is 1 goes on to printing;
			// any other value shows an error.
			if (v.getTag(R.id.tag_object) instanceof Sale) {
				Sale s = (Sale) v.getTag(R.id.tag_object);
				if (s.getClosed() == 1) {
					requestCopiesNumber(s);
				} else {
					displayErrorMessage(R.string.attention, R.string.error_printing_docs, R.string.ok, false);
				}
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press to the default handling.
			return false;
		}	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
