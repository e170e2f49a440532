/*
 * Exercises the contact picker. Contacts and their numbers go into the PhoneProvider tables, and
 * Add on AlarmDemo opens ContactListActivity. A row is tapped, and returnResult hands its result
 * back so the form's contact and phone fields can be checked.
 */
package com.seltaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactListTest extends PhoneTest {
	/**
	 * Kept from tap so each test can return the picker's result to the same form.
	 */
	private AlarmDemo demo;

	/** Puts a contact with its numbers into the phone's contacts. */
	private void addContact(String name, String... numbers) {
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME_PRIMARY, name);
		// The row id in the returned uri links each number to its contact through CONTACT_ID.
		long id = ContentUris.parseId(app.getContentResolver().insert(Contacts.CONTENT_URI, contact));
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, number);
			app.getContentResolver().insert(Phone.CONTENT_URI, phone);
		}
	}

	/** Presses Add on AlarmDemo and taps the contact at position in the list it opens. */
	private ContactListActivity tap(int position) {
		demo = launch();
		demo.selectContact.performClick();
		ContactListActivity list = opened(demo, ContactListActivity.class);
		tapRow(list, position);
		return list;
	}

	@Test
	public void aContactWithOneNumberFillsTheForm() {
		addContact("Bob");
		addContact("Ann", "555");
		// Bob was inserted first, and row 0 must show Bob, so the list is not sorted by name
		// ascending and Ann is row 1.
		ContactListActivity list = tap(1);
		ListView view = list.getListView();
		// The cast requires each row to be a plain TextView.
		assertEquals("Bob", ((TextView) view.getAdapter().getView(0, null, view)).getText().toString());
		returnResult(demo, list);
		assertEquals("Ann", demo.eContact.getText().toString());
		assertEquals("555", demo.ePhone.getText().toString());
	}

	@Test
	public void aContactWithSeveralNumbersOpensAChooser() {
		addContact("Ann", "555", "666");
		ContactListActivity list = tap(0);
		// With two numbers a dialog lists them, and item 1 picks 666, the second inserted.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		returnResult(demo, list);
		assertEquals("Ann", demo.eContact.getText().toString());
		assertEquals("666", demo.ePhone.getText().toString());
	}

	@Test
	public void aContactWithNoNumberStaysOnTheList() {
		addContact("Ann");
		ContactListActivity list = tap(0);
		// A contact without a number only shows a toast, and the list stays open for another tap.
		assertEquals("No phone", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
	}
}
