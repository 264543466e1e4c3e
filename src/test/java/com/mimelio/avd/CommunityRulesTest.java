/*
 * Checks two layout rules without a server: how PostAdapter spreads a post's images over three
 * rows of three cells and which gallery a tap opens, and how the publish screen's photo grid keeps
 * an add slot below nine photos and tells the album how many more may be picked. Posts are built
 * from JSON through Gson, and photos reach the publish screen through the SELECT_PHOTO event.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mimelio.adapter.PostAdapter;
import com.mimelio.adapter.ThumbnailAdapter;
import com.mimelio.entity.PostEntity;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.MyApplication;
import com.mimelio.testing.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class CommunityRulesTest extends AppTestBase {

	/**
	 * Image cells in row order, three per row; grid reads them by index to number the blank ones 1
	 * to 9.
	 */
	static final int[] CELLS = { R.id.ivImage1, R.id.ivImage2, R.id.ivImage3, R.id.ivImage4, R.id.ivImage5,
			R.id.ivImage6, R.id.ivImage7, R.id.ivImage8, R.id.ivImage9 };

	/**
	 * The JSON keys must be the names Gson maps onto PostEntity; image URLs run /img/0.png,
	 * /img/1.png and so on.
	 */
	static PostEntity post(String contentType, int images) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < images; i++) {
			urls.add("/img/" + i + ".png");
		}
		JsonObject json = new JsonObject();
		json.addProperty("contentType", contentType);
		json.add("filesUrl", new Gson().toJsonTree(urls));
		return new Gson().fromJson(json, PostEntity.class);
	}

	/** Rows shown ("VGG": row one visible, two and three gone), then the cells left blank. */
	static String grid(View row) {
		String s = "";
		for (int id : new int[] { R.id.ivContainer1, R.id.ivContainer2, R.id.ivContainer3 }) {
			s += row.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
		}
		for (int i = 0; i < 9; i++) {
			// Only INVISIBLE cells count as blank, e.g. four images give VVG then 5 to 9: the
			// second row shows cell 4 and keeps 5 and 6 as empty space.
			s += row.findViewById(CELLS[i]).getVisibility() == View.INVISIBLE ? i + 1 : "";
		}
		return s;
	}

	@Test
	public void postImagesFillRowsOfThreeAndOpenTheGalleryAtTheTappedCell() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<PostEntity> data = new ArrayList<PostEntity>(Arrays.asList(post("image", 0), post("image", 3),
				post("image", 4), post("image", 7), post("image", 10), post("text", 2), post("image", 1)));
		PostAdapter adapter = new PostAdapter(a, data);
		ListView parent = new ListView(a);
		// Images fill rows of three: 0 shows no row, 3 one row, 4 and 7 two and three rows, and
		// ten still show only nine cells with none blank.
		assertEquals("GGG", grid(adapter.getView(0, null, parent)));
		assertEquals("VGG456789", grid(adapter.getView(1, null, parent)));
		assertEquals("VVG56789", grid(adapter.getView(2, null, parent)));
		assertEquals("VVV89", grid(adapter.getView(3, null, parent)));
		View row = adapter.getView(4, null, parent);
		assertEquals("VVV", grid(row));
		// A text post hides every row even with two URLs.
		assertEquals("GGG", grid(adapter.getView(5, null, parent)));
		// a recycled row of seven images shows one
		assertEquals("VGG23456789", grid(adapter.getView(6, adapter.getView(3, null, parent), parent)));

		// The tap on the second cell of the ten-image post opens the network gallery at index 1
		// with all ten URLs, each prefixed with the app's base URL.
		row.findViewById(R.id.ivImage2).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(NetGallaryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1, gallery.getIntExtra("INDEX", -1));
		ArrayList<ShowEntity> shown = (ArrayList<ShowEntity>) gallery.getSerializableExtra("LocalImageEntity");
		assertEquals(10, shown.size());
		assertEquals(a.getString(R.string.app_base_url) + "/img/9.png", shown.get(9).getPath());
	}

	static ArrayList<ShowEntity> photos(int n) {
		ArrayList<ShowEntity> list = new ArrayList<ShowEntity>();
		for (int i = 0; i < n; i++) {
			list.add(new ShowEntity("/sdcard/p" + i + ".jpg", ShowEntity.ShowType.TYPE_IMAGE));
		}
		return list;
	}

	@Test
	public void photoGridKeepsAnAddSlotBelowNineAndTheAlbumGetsTheSlotsLeft() {
		Intent intent = new Intent().putExtra("type", "QA");
		PublishActivity p = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
		GridView grid = (GridView) p.findViewById(R.id.gridView);
		// Photos reach the grid through the SELECT_PHOTO event fired on getKvo(), not through the
		// album screen.
		MyApplication.getInstance().getKvo().fire("SELECT_PHOTO", photos(8));
		// Eight photos plus the add slot make nine cells; the add slot hides its small button, and
		// opening the album from it allows 9 − 8 = 1 more.
		assertEquals(9, grid.getAdapter().getCount());
		View slot = grid.getAdapter().getView(8, null, grid);
		assertEquals(View.GONE, slot.findViewById(R.id.ivSmall).getVisibility());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(7, null, grid).findViewById(R.id.ivSmall).getVisibility());
		slot.findViewById(R.id.ivBig).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectFromAlbum).performClick();
		assertEquals(1, shadowOf(p).getNextStartedActivity().getIntExtra("maxNum", -1));

		// A ninth photo takes the add slot's place; removing photo 0 with its small button brings
		// the add slot back as the ninth cell.
		MyApplication.getInstance().getKvo().fire("SELECT_PHOTO", photos(1));
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals(ShowEntity.ShowType.TYPE_IMAGE, ((ShowEntity) grid.getAdapter().getItem(8)).getType());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivSmall).performClick();
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals(ShowEntity.ShowType.TYPE_CUSTOM, ((ShowEntity) grid.getAdapter().getItem(8)).getType());

		// the album lets no more than maxNum be picked
		ThumbnailAdapter album = new ThumbnailAdapter(p, photos(2), 1);
		album.getView(0, null, grid).findViewById(R.id.thumbnail_back).performClick();
		album.getView(1, null, grid).findViewById(R.id.thumbnail_back).performClick();
		// The second tap goes over maxNum 1, so it only raises the toast and the selection keeps
		// the first photo alone.
		assertEquals("最多只能选择9张图片哦~", ShadowToast.getTextOfLatestToast());
		assertEquals("/sdcard/p0.jpg", album.getSelectedImages().get(0).getPath());
		assertEquals(1, album.getSelectedImages().size());
	}
}
