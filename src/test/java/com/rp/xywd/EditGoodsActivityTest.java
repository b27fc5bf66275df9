/*
 * Robolectric tests of the seller's goods screens: editing a goods and its photos, adding one by
 * hand, managing categories, and opening a sold-out goods from a later page. They also cover name
 * filtering, a blank form, a picture that fails to load and the category screen offline.
 * Robolectric records started activities instead of launching them, so next() builds the recorded
 * screen from its intent and back() returns the finished screen's result to its caller. fill(),
 * label() and addPhoto() wrap these steps, and the checks read the server's store objects that the
 * app's requests changed.
 */
package com.rp.xywd;

import static com.rp.xywd.BaobeiManagerActivityTest.choose;
import static com.rp.xywd.BaobeiManagerActivityTest.onSale;
import static com.rp.xywd.BaobeiManagerActivityTest.rows;
import static com.rp.xywd.BaobeiManagerActivityTest.scrollUntil;
import static com.rp.xywd.BaobeiManagerActivityTest.seller;
import static com.rp.xywd.BaobeiManagerActivityTest.settle;
import static com.rp.xywd.BaobeiManagerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.xywd.adapter.ProductCategoryAdapter;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.vo.UploadBean;
import com.selravel.wotaotao.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class EditGoodsActivityTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		AppFlag.setPhoneWidth(480);
		AppFlag.setPhoneHeight(800);
	}

	/** Starts the screen that the activity has just started, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// Peeking leaves the intent queued, so the back() that follows consumes this same intent
		// and pairs it with the result; a next() with no back() leaves it at the head of the queue
		// for the following lookup.
		Intent it = shadowOf(from).peekNextStartedActivity();
		// The class comes from the intent's component name and the caller's assignment picks T, so
		// a mismatched type fails there with a ClassCastException.
		return Robolectric.buildActivity((Class<T>) Class.forName(it.getComponent().getClassName()), it).setup().get();
	}

	/** Hands the result of a finished screen back to the one that started it. */
	static void back(Activity from, Activity screen) {
		// The screen's result code and result intent go to the caller's onActivityResult, matched
		// with the oldest recorded start.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Taps a field of the goods form, types the text into the screen it opens and submits it. */
	static void fill(Activity form, int field, String text) throws Exception {
		form.findViewById(field).performClick();
		Activity edit = next(form);
		((EditText) edit.findViewById(R.id.edit)).setText(text);
		edit.findViewById(R.id.submit).performClick();
		back(form, edit);
	}

	/** Taps the label field and chooses the label of this row. */
	static void label(Activity form, int row) throws Exception {
		form.findViewById(R.id.label).performClick();
		LabelActivity labels = next(form);
		ListView list = (ListView) labels.findViewById(R.id.listview);
		// The label rows come from the server, so they exist only once the adapter is set.
		TestServer.waitUntil(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(row);
		back(form, labels);
	}

	static String jpeg(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A blank 40 by 40 bitmap compressed as JPEG at quality 90 makes a real image file; each
		// call writes the same name, so repeated photos share one path.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/** Taps the plus tile, picks a picture in the album and crops it: both screens answer with its path. */
	static void addPhoto(Activity photos, GridView grid) throws Exception {
		// The last tile is the plus tile while fewer than four photos are shown.
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
		choose(1);
		String path = jpeg("photo.jpg");
		// The first recorded start is the album pick and the second is the crop, so the two
		// results must be handed back in this order.
		shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("path", path));
		shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("path", path));
		settle();
	}

	/** Opens the goods manager and, from the on-sale list, the edit screen of its first goods. */
	static EditGoodsActivity editFirst() throws Exception {
		BaobeiManagerActivity manager = Robolectric.buildActivity(BaobeiManagerActivity.class).setup().get();
		// Position 1, not 0, holds the first goods; the add test also reads the new goods' title
		// from child 1.
		TestServer.waitUntil(() -> rows(onSale()) > 0);
		shadowOf(onSale()).performItemClick(1);
		return next(manager);
	}

	@Test
	public void editAGoodsAndItsPhotos() throws Exception {
		Store.Shop s = seller(server, 1);
		// The goods is found under the shop id plus 2; the assertions at the end read this same
		// object, so they see what the save wrote.
		Store.Goods g = server.store.goods.get(String.valueOf(Integer.parseInt(s.shopId) + 2));
		EditGoodsActivity edit = editFirst();
		assertEquals("商品1", text(edit.getWindow().getDecorView(), R.id.name));
		assertEquals("零食", text(edit.getWindow().getDecorView(), R.id.label));
		fill(edit, R.id.name, "新名字");
		fill(edit, R.id.price, "2.50");
		fill(edit, R.id.kucun, "7");
		// Label rows map to item types one higher: row 1 gives "2" here, and row 2 in the add test
		// gives "3".
		label(edit, 1);
		assertEquals("饮料", text(edit.getWindow().getDecorView(), R.id.label));

		edit.findViewById(R.id.next).performClick();
		PickMutilPhotoActivity photos = next(edit);
		GridView grid = (GridView) photos.findViewById(R.id.gridView);
		TestServer.waitUntil(() -> grid.getAdapter() != null);
		// The one existing photo plus the plus tile make 2 tiles.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("好东西", text(photos.getWindow().getDecorView(), R.id.description));
		((EditText) photos.findViewById(R.id.description)).setText("更好的东西");
		photos.findViewById(R.id.submit).performClick();
		TestServer.waitUntil(photos::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		back(edit, photos);
		assertTrue(edit.isFinishing());

		assertEquals("新名字", g.itemTitle);
		assertEquals("2.50", g.itemPrice);
		assertEquals("7", g.itemStock);
		assertEquals("2", g.itemType);
		assertEquals("更好的东西", g.itemInfo);
		assertEquals(1, g.itemCate.size());
		assertEquals(1, g.itemPics.size());
		// One picture remains but under a new name, so the save uploaded it again rather than
		// keeping g1.png.
		assertNotEquals("g1.png", g.itemPics.get(0));
	}

	@Test
	public void addAGoodsByHandWithUpToFourPhotos() throws Exception {
		Store.Shop s = seller(server, 0);
		ActivityController<BaobeiManagerActivity> controller = Robolectric.buildActivity(BaobeiManagerActivity.class).setup();
		BaobeiManagerActivity manager = controller.get();
		manager.findViewById(R.id.add).performClick();
		choose(0);
		AddGoodsActivity add = next(manager);
		add.findViewById(R.id.next).performClick();
		assertEquals("请填写宝贝名称", ShadowToast.getTextOfLatestToast());
		fill(add, R.id.name, "新品");
		// A price of 0 passes the field editor and is refused only when next is pressed.
		fill(add, R.id.price, "0");
		fill(add, R.id.refprice, "3");
		fill(add, R.id.kucun, "5");
		add.findViewById(R.id.next).performClick();
		assertEquals("掌柜价格要大于0哦", ShadowToast.getTextOfLatestToast());
		fill(add, R.id.price, "2");
		label(add, 2);
		add.findViewById(R.id.next).performClick();

		AddPickMutilPhotoActivity photos = next(add);
		GridView grid = (GridView) photos.findViewById(R.id.gridView);
		settle();
		// Each call fills the plus tile, so after the fourth photo the plus tile is gone.
		for (int i = 0; i < 4; i++) {
			addPhoto(photos, grid);
		}
		// four photos and no plus tile: tapping the last one opens no picker
		assertEquals(4, grid.getAdapter().getCount());
		// Clearing the dialog record first means that a null afterward proves this tap opened
		// nothing.
		ShadowDialog.reset();
		shadowOf(grid).performItemClick(3);
		assertNull(ShadowDialog.getLatestDialog());
		grid.getChildAt(0).findViewById(R.id.shancu).performClick();
		settle();
		// Deleting a photo leaves three and brings the plus tile back, so the count stays 4; the
		// stored goods later has 3 pictures.
		assertEquals(4, grid.getAdapter().getCount());

		photos.findViewById(R.id.submit).performClick();
		assertEquals("请描述下您的宝贝哦", ShadowToast.getTextOfLatestToast());
		((EditText) photos.findViewById(R.id.description)).setText("新鲜");
		photos.findViewById(R.id.submit).performClick();
		TestServer.waitUntil(photos::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		back(add, photos);
		assertTrue(add.isFinishing());

		Store.Goods g = null;
		for (Store.Goods each : server.store.goods.values()) {
			// Keeps the last goods of this shop in the store's iteration order; the shop started
			// with none, so only the new one matches, and without it g would stay null.
			g = s.shopId.equals(each.shopId) ? each : g;
		}
		assertEquals("新品", g.itemTitle);
		assertEquals("3", g.itemType);
		assertEquals(3, g.itemPics.size());
		assertTrue(g.onSale);
		// back on the goods manager, on sale
		controller.pause().resume();
		TestServer.waitUntil(() -> rows(onSale()) == 1);
		assertEquals("新品", text(onSale().getChildAt(1), R.id.title));
	}

	/**
	 * Answers the latest alert dialog: a text replaces the content of its edit-box view, null
	 * leaves the dialog's view alone as for the delete confirmation, then the positive button is
	 * pressed.
	 */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void chooseCategoriesMakeRenameAndDeleteThem() throws Exception {
		Store.Shop s = seller(server, 1);
		// Two more categories of the shop go straight into the store, so with the goods' own
		// category the list has 3 rows.
		for (String name : new String[] { "乙", "戊" }) {
			Store.Cate c = new Store.Cate();
			c.cateid = server.store.newId();
			c.shopId = s.shopId;
			c.catename = name;
			server.store.cates.add(c);
		}
		EditGoodsActivity edit = editFirst();
		assertEquals("甲", text(edit.getWindow().getDecorView(), R.id.category));
		edit.findViewById(R.id.category).performClick();
		ProductCategoryActivity cates = next(edit);
		ListView list = (ListView) cates.findViewById(R.id.listview);
		TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The adapter's static selection map starts with row 0 checked, the goods' current
		// category.
		assertTrue(ProductCategoryAdapter.isSelected.get(0));
		shadowOf(list).performItemClick(1);

		cates.findViewById(R.id.addCat).performClick();
		answer("丙");
		TestServer.waitUntil(() -> list.getAdapter().getCount() == 4);
		settle();
		assertEquals("丙", text(list.getChildAt(3), R.id.item_tv));
		shadowOf(list).performItemClick(3);

		// In edit mode row 2, the second inserted category, is renamed and then deleted, bringing
		// the count back to 3.
		cates.findViewById(R.id.edit).performClick();
		settle();
		list.getChildAt(2).findViewById(R.id.bianji).performClick();
		answer("己");
		TestServer.waitUntil(() -> "己".equals(((TextView) list.getChildAt(2).findViewById(R.id.item_tv)).getText().toString()));
		list.getChildAt(2).findViewById(R.id.shancu).performClick();
		answer(null);
		TestServer.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, server.store.cates.stream().filter(c -> s.shopId.equals(c.shopId)).count());

		cates.findViewById(R.id.left).performClick();
		back(edit, cates);
		// Only the selected rows come back: the original, row 1 and the new one, joined by commas.
		assertEquals("甲,乙,丙", text(edit.getWindow().getDecorView(), R.id.category));
		label(edit, 0);
		edit.findViewById(R.id.next).performClick();
		UploadBean bean = (UploadBean) shadowOf(edit).getNextStartedActivity().getSerializableExtra("uploadBean");
		StringBuilder ids = new StringBuilder();
		for (Store.Cate c : server.store.cates) {
			// The expected value joins this shop's category ids in store order; the leading comma
			// is dropped by substring(1), which needs at least one category.
			ids.append(s.shopId.equals(c.shopId) ? "," + c.cateid : "");
		}
		assertEquals(ids.substring(1), bean.getCatId());
	}

	@Test
	public void aSoldOutGoodsOfALaterPageOpensWithItsLabelAndCategories() throws Exception {
		Store.Shop s = seller(server, 11);
		for (Store.Goods g : server.store.goods.values()) {
			// With every goods of this shop at stock "0", all of them go to the sold-out list.
			g.itemStock = s.shopId.equals(g.shopId) ? "0" : g.itemStock;
		}
		BaobeiManagerActivity manager = Robolectric.buildActivity(BaobeiManagerActivity.class).setup().get();
		manager.findViewById(R.id.saled).performClick();
		// The sold-out list lives in the second fragment, which is shown after tapping saled.
		ListView soldOut = (ListView) manager.getSupportFragmentManager().getFragments().get(1).getView()
				.findViewById(R.id.listview);
		TestServer.waitUntil(() -> rows(soldOut) == 10);
		// The first load gives 10 rows; scrolling until there are 11 fetches the next page, so the
		// clicked position exists only after that.
		scrollUntil(soldOut, 11);
		shadowOf(soldOut).performItemClick(10);
		EditGoodsActivity edit = next(manager);
		assertEquals("商品1", text(edit.getWindow().getDecorView(), R.id.name));
		assertEquals("零食", text(edit.getWindow().getDecorView(), R.id.label));
		assertEquals("甲", text(edit.getWindow().getDecorView(), R.id.category));
	}

	@Test
	public void aSymbolInANameGoesAloneAndAnEmptyNameIsRefused() {
		EditGoodsNameActivity name = Robolectric.buildActivity(EditGoodsNameActivity.class).setup().get();
		EditText field = (EditText) name.findViewById(R.id.edit);
		field.setText("薯片?大包!2袋");
		// The filter drops the symbols and keeps the Chinese and the digit.
		assertEquals("薯片大包2袋", field.getText().toString());
		field.setText("   ");
		name.findViewById(R.id.submit).performClick();
		assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
	}

	@Test
	public void withoutAGoodsTheFormOpensBlank() {
		// Built with no intent extras, the form has no goods and leaves its fields empty.
		EditGoodsActivity edit = Robolectric.buildActivity(EditGoodsActivity.class).setup().get();
		assertEquals("", text(edit.getWindow().getDecorView(), R.id.name));
		assertEquals("", text(edit.getWindow().getDecorView(), R.id.category));
	}

	@Test
	public void aPictureThatCannotBeFetchedEndsTheLoadingWithAMessage() throws Exception {
		Store.Shop s = seller(server, 1);
		// The first picture now names a file the server does not have, so fetching it fails.
		server.store.goods.get(String.valueOf(Integer.parseInt(s.shopId) + 2)).itemPics.set(0, "gone.png");
		EditGoodsActivity edit = editFirst();
		edit.findViewById(R.id.next).performClick();
		PickMutilPhotoActivity photos = next(edit);
		// The small progress view turning GONE marks the end of the picture load; the toast is
		// read after it.
		TestServer.waitUntil(() -> photos.findViewById(R.id.progress_small).getVisibility() == View.GONE);
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoriesOfflineTakeNoEditAndARefusedNewOneTellsWhy() throws Exception {
		seller(server, 1);
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The live network info is kept so that it can be restored for the second half.
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(manager);
		network.setActiveNetworkInfo(null);
		Intent it = new Intent().putExtra("category_", "");
		ProductCategoryActivity offline = Robolectric.buildActivity(ProductCategoryActivity.class, it).setup().get();
		// With no active network the edit button keeps its usual label, so edit mode is not
		// entered.
		offline.findViewById(R.id.edit).performClick();
		assertEquals("编辑", text(offline.getWindow().getDecorView(), R.id.edit));

		network.setActiveNetworkInfo(online);
		ProductCategoryActivity cates = Robolectric.buildActivity(ProductCategoryActivity.class, it).setup().get();
		ListView list = (ListView) cates.findViewById(R.id.listview);
		TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		cates.findViewById(R.id.addCat).performClick();
		// A blank name never starts a request, so the progress view stays hidden.
		answer(" ");
		settle();
		assertEquals(View.GONE, cates.findViewById(R.id.progress).getVisibility());
		cates.findViewById(R.id.addCat).performClick();
		answer("甲");
		// A name the shop already uses is refused by the server with its reason, and the progress
		// view is hidden again.
		TestServer.waitUntil(() -> "分类已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, cates.findViewById(R.id.progress).getVisibility());
	}
}
