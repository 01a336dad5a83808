/*
 * Opens the offers list from Home and checks the two ways an offer row can go. The second row, an
 * offer with only an image, starts a view of its web page, while the first row opens OfferDetails.
 * The details test then reads the company, title, web page and image of that first offer and
 * toggles its maximise button.
 */
package com.eltator.eyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.eyexam.Users.OfferDetails;
import com.eltator.eyexam.Users.Offers;

import org.junit.Test;

public class OffersTest extends AppTestCase {

	private Offers openOffers() throws Exception {
		Home home = launch(Home.class, new Intent());
		return follow(home, R.id.imgbtOffers, Offers.class);
	}

	@Test
	public void offersAreListedAndAnImageOnlyOfferOpensItsWebsite() throws Exception {
		Offers offers = openOffers();
		ListView list = (ListView) offers.findViewById(R.id.lvOfferList);
		// The list holds exactly two offers; rows 0 and 1 are the ones clicked below.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(row(list, 1), 1, 1);
		Intent site = shadowOf(offers).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertTrue(site.getDataString().endsWith("/web/offer602.html"));
		// getNextStartedActivity consumes the intent it returns, so after the read above this one
		// sees only the start caused by row 0.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(OfferDetails.class.getName(), shadowOf(offers).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offerDetailsShowTheOfferAndMaximiseItsWebsite() throws Exception {
		signIn("ivy@example.com", "Ivy", "Lane");
		Offers offers = openOffers();
		ListView list = (ListView) offers.findViewById(R.id.lvOfferList);
		list.performItemClick(row(list, 0), 0, 0);
		OfferDetails details = launch(OfferDetails.class, shadowOf(offers).getNextStartedActivity());
		assertEquals("ClearView Optics", ((TextView) details.findViewById(R.id.txtCompany)).getText().toString());
		assertEquals("20% off designer frames", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
		WebView site = (WebView) details.findViewById(R.id.offerWebSite);
		assertTrue(shadowOf(site).getLastLoadedUrl().endsWith("/web/offer601.html"));
		final ImageView image = (ImageView) details.findViewById(R.id.imgOffer);
		// The picture is not there at once, so the test polls until the ImageView holds a
		// BitmapDrawable.
		waitFor("the offer image", () -> image.getDrawable() instanceof BitmapDrawable);

		// The min/max button toggles: the first press makes linearLayout1 INVISIBLE, and the
		// second makes it VISIBLE again.
		details.findViewById(R.id.imgminMax).performClick();
		assertEquals(View.INVISIBLE, details.findViewById(R.id.linearLayout1).getVisibility());
		details.findViewById(R.id.imgminMax).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.linearLayout1).getVisibility());
	}
}
