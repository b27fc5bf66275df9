/*
 * Builds the right-hand sliding-menu panel: it shows the signed-in user's name and avatar,
 * switches the app's tabs through a radio group, and lets the user replace the avatar. On resume
 * it reads the stored token, shows the cached nick or phone and logo, then fetches fresh user info
 * on a background thread and posts it to mHandler. The handler stores the fields, sets the order
 * badge and chains a favourites fetch whose shop ids go into the local database. An avatar change
 * runs the camera or picker, then CropImageActivity, then an upload thread that reports back
 * through the same handler.
 */
package com.rp.xywd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.CropImageActivity;
import com.rp.xywd.LoginActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.dataload.DataSubmit;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.Method;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.ActionSheet;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.util.zbc.ZbcAppFlag;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.UserBean;
import com.rp.xywd.vo.UserInfoBean;
import com.rp.xywd.vo.UserOrderBean;
import com.rp.xywd.vo.User_avatarBean;
import com.rp.xywd.vo.cj.StoresBean;
import com.rp.xywd.vo.zbc.PushToBean;
import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

/**
 * The Activity constructor is what trips the ValidFragment lint check. When the system recreates
 * this fragment it uses the no-argument constructor, which leaves context null, so the fragment
 * reads its activity through getActivity().
 */
@SuppressLint("ValidFragment")
public class RightFragment extends Fragment {

	private Activity context;
	private User_avatarBean avatarBean;
	private UserBean userBean;
	private UserOrderBean userOrderBean;
	private UserInfoSPHelper userInfoSPHelper;
	private DeleteAllInfo deleteAllInfo;
	private RadioGroup radioGroup = null;
	// 当前用户是否登录的标记
	private String rp_access_token = null;
	private LinearLayout login;
	// actionSheet,启动多个选项的POP部件，如果要实现单个提示，实现AlertDialog即可
	private ActionSheet actionSheet;
	private TextView number;
	// logo
	private ImageView logo;
	private RelativeLayout.LayoutParams param;
	private Dialog dialog;
	private int REQUEST_CODE_PHOTOGRAPH = 11;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	private int flag = -1;
	private static final File saveFile = new File(Environment.getExternalStorageDirectory()
			+ "./imgs/saveFile.jpg");
	/**
	 * Bitmap decoded from the cropped file. It is shared by onActivityResult, the upload thread in
	 * create() and handler case 1, which shows it once the server accepts it.
	 */
	private Bitmap photo = null;
	private DataSubmit dataSubmit = null;
	private Drawable drawable = null;
	private ListView itemList;
	// 用于获取改变前和改变后用来截图的图片的索引
	private int i = 0;
	/**
	 * Incremented by every takePhoto call, so each capture writes its own temp<j>.jpg.
	 * onActivityResult rebuilds the same name from j, so j must not change between launching the
	 * camera and getting its result. For example, the second capture uses j = 2 and the file
	 * temp2.jpg.
	 */
	private int j = 0;
	private String url_push;
	private String uid;
	private PushToBean pushToBean;
	private AjaxParams params;
	private String shopid;
	// 标志用户当前选择的是哪个按钮

	private int chechFlag = R.id.radio_storesquare;

	/**
	 * Created on the favourites thread in initlove and used by handler case 3, which is only sent
	 * after that assignment.
	 */
	private DataHelper dHelper = null;
	private ImageLoader imageLoader;
	private DataParsing_cj dataParsing_cj = new DataParsing_cj();
	/**
	 * Written by the initlove thread and read in handler case 3; null there means the fetch
	 * produced nothing.
	 */
	private StoresBean stores;
	private DataParsing dataParsing;
	/**
	 * Handed to ZbcAppFlag whenever the store square tab is chosen; nothing in this class
	 * reassigns it.
	 */
	private Boolean should_load = true;
	/**
	 * Cached so that later onCreateView calls reuse the same views and listeners instead of
	 * inflating again.
	 */
	private View RootView;
	private RadioButton radio_mystore;
	private MyOrderHelper myOrderHelper = new MyOrderHelper();

	public RightFragment(Activity context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	public RightFragment() {
		imageLoader = ImageLoader.getInstance();
	}

	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);

	/**
	 * Created with no looper argument, so it binds to the thread that constructs the fragment, and
	 * handleMessage runs there. Message codes: 0 is a user-info result, 1 an avatar upload result,
	 * 2 a request to load favourites, 3 favourites loaded, and -1 a favourites failure that
	 * reaches default.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				initlove();
				break;
			case 0:
				UserInfoBean userInfoBean = (UserInfoBean) msg.obj;
				// A false is_login means the server rejected the token. The branch resets the logo
				// and label, clears the stored token and saved order fields, and shows the
				// server's message.
				if (userInfoBean.getIs_login()) {
					// 成功获取到了用户信息
					// 对信息进行拆包处理
					avatarBean = userInfoBean.getAvatarBean();
					userBean = userInfoBean.getUserBean();
					userOrderBean = userInfoBean.getUserOrderBean();

					// 当uid不为空的时候才进行存储，否则就忽略
					uid = userBean.getRp_uid();
					// A null uid is skipped so the uid already stored is kept.
					if (uid != null) {
						userInfoSPHelper.setUid(uid, getActivity());
					}

					userInfoSPHelper.setPhoneNumber(userBean.getRp_phone(),
							getActivity());
					userInfoSPHelper.setIs_saler(userBean.getRp_isseller(),
							getActivity());
					// 获取用户昵称，如果用户设置了，则显示用户的昵称信息，否则显示手机号信息
					// 在存储SP之前就要进行UI展示
					// 如果存在用户昵称，则应该显示在UI上

					String nick = userBean.getRp_nick();
					// With an empty nick the phone number is shown instead, and the nick is not
					// saved.
					if (!"".equals(nick)) {
						number.setText(nick);
						userInfoSPHelper.setNick(nick, getActivity());
					} else {
						// 展示手机号信息
						number.setText(userBean.getRp_phone());
					}
					// The avatar URL is displayed and cached only when the server reports one;
					// otherwise the current image stays.
					if (avatarBean.getStatus()) {
						String logo_url = avatarBean.getPic_small();
						imageLoader.displayImage(logo_url, logo);
						// 显示logo图标
						userInfoSPHelper.setLogoUrl(logo_url, getActivity());
					}

					// The favourites refresh starts only after a successful login check. initlove
					// reads rp_access_token, which onResume set before this result arrived.
					mHandler.sendMessage(mHandler.obtainMessage(2));
					// The order flag is kept globally and also swaps the my-store tab background
					// to its badge variant.
					if (userOrderBean.getHas_order()) {
						// 如果有订单
						// 有订单能够查看
						AppFlag.setHasOrder(true);
						radio_mystore
								.setBackgroundResource(R.drawable.tab_selector_mystore_order);
					} else {
						AppFlag.setHasOrder(false);
						radio_mystore
								.setBackgroundResource(R.drawable.tab_selector_mystore);
					}

				} else {
					logo.setImageResource(R.drawable.default_logo);
					number.setText("登陆/注册");

					// 说明用户已登录,并且是过期或者是其他的问题,删除掉之前的记录从新登录
					userInfoSPHelper.setRpAccessToken(null, getActivity());
					// 将确认是否登陆token设置为null
					userInfoSPHelper.setRpAccessToken(null, getActivity());
					myOrderHelper.setOrderid(null, getActivity());
					myOrderHelper.setPic_path(null, getActivity());
					myOrderHelper.setShopName(null, getActivity());
					Toast.makeText(getActivity(), userInfoBean.getMsg(),
							Toast.LENGTH_LONG).show();
				}
				break;

			// Upload result from create(). On success it shows the already-decoded photo. On
			// failure with is_login false it clears the session the same way case 0 does; other
			// failures and a null bean change nothing.
			case 1:
				ShopInfoBean bean = (ShopInfoBean) msg.obj;
				if (bean != null) {
					if (bean.getStatus()) {
						logo.setImageBitmap(photo);
					} else {
						if (!bean.getIs_login()) {
							Toast.makeText(getActivity(), bean.getMsg(),
									Toast.LENGTH_LONG).show();
							// 说明用户已登录,并且是过期或者是其他的问题,删除掉之前的记录从新登录
							userInfoSPHelper.setRpAccessToken(null,
									getActivity());
							// 将确认是否登陆token设置为null
							userInfoSPHelper.setRpAccessToken(null,
									getActivity());
							myOrderHelper.setOrderid(null, getActivity());
							myOrderHelper.setPic_path(null, getActivity());
							myOrderHelper.setShopName(null, getActivity());
						}
					}
				}
				break;
			case 3:

				if (stores == null) {
					Toast.makeText(getActivity(), "请检查网络连接！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Each returned shop id is inserted with the stored uid and the value 1.
					// Nothing is inserted while the stored uid is an empty string.
					for (int i = 0; i < stores.getData().size(); i++) {

						shopid = stores.getData().get(i).getShopId();
						if (!"".equals(userInfoSPHelper.getUid(getActivity()))) {
							dHelper.insertstore(shopid, userInfoSPHelper
									.getUid(getActivity()), 1);
						}
					}
					break;
				}
			default:
				break;
			}
		};
	};

	/**
	 * Builds myfavrate_path + token + "/lat/" + lat + "/lng/" + lng; for token abc, lat 30.1 and
	 * lng 120.2 the path ends ".../abc/lat/30.1/lng/120.2". Any exception posts -1, which the
	 * handler ignores.
	 */
	private void initlove() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					dHelper = new DataHelper(getActivity());
					String url = new StringBuilder(HttpUrl.myfavrate_path)
							.append(rp_access_token).append("/lat/")
							.append(userInfoSPHelper.getLat(getActivity()))
							.append("/lng/")
							.append(userInfoSPHelper.getLng(getActivity()))
							.toString();

					stores = dataParsing_cj.stores(url);
					// 将获取到的信息存入数据库中

					mHandler.sendMessage(mHandler.obtainMessage(3));
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 用于处理radioGroup点击等操作的监听
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// chechFlag remembers the last tab that needs no login. Tabs that need login never
			// update it; without a token they re-check chechFlag and open LoginActivity. check()
			// fires this listener again for the restored id, so restoring radio_storesquare also
			// re-selects the StoreSquare tab and toggles the menu.
			switch (checkedId) {
			case R.id.radio_storesquare:

				ZbcAppFlag.setLoading(should_load);
				AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");// 设置当前TAB
				AppFlag.getSlidingMenu().toggle(); // 设置SlidingMenu切换
				chechFlag = R.id.radio_storesquare;
				break;
			case R.id.radio_mystore:
				if (is_login()) {
					// 如果已经登录
					AppFlag.getTabHost().setCurrentTabByTag("MyStore");// 设置当前TAB
					AppFlag.getSlidingMenu().toggle();
				} else {
					radioGroup.check(chechFlag);
					goLogin();
				}
				break;
			case R.id.radio_collectstore:
				if (is_login()) {
					// 进入收藏夹的前提是用户已登录
					AppFlag.getTabHost().setCurrentTabByTag("CollectStore");// 设置当前TAB
					AppFlag.getSlidingMenu().toggle();
				} else {
					radioGroup.check(chechFlag);
					// 如果没有登录
					goLogin();
				}
				break;
			case R.id.radio_myorder:
				if (is_login()) {
					AppFlag.getTabHost().setCurrentTabByTag("MyOrder");// 设置当前TAB
					AppFlag.getSlidingMenu().toggle();
				} else {
					radioGroup.check(chechFlag);
					// 如果没有登录
					goLogin();
				}
				break;
			case R.id.radio_share:
				chechFlag = R.id.radio_share;
				radioGroup.check(chechFlag);
				AppFlag.getTabHost().setCurrentTabByTag("Share");// 设置当前TAB

				// Toggles only while the menu is showing, so these three tabs never open a closed
				// menu. The store square case toggles unconditionally.
				if (AppFlag.getSlidingMenu().isMenuShowing()) {
					AppFlag.getSlidingMenu().toggle();
				}
				break;
			case R.id.radio_recommend:
				chechFlag = R.id.radio_recommend;
				radioGroup.check(chechFlag);
				AppFlag.getTabHost().setCurrentTabByTag("Recommendation");// 设置当前TAB
				if (AppFlag.getSlidingMenu().isMenuShowing()) {
					AppFlag.getSlidingMenu().toggle();
				}
				break;
			case R.id.radio_setting:
				chechFlag = R.id.radio_setting;
				radioGroup.check(chechFlag);
				AppFlag.getTabHost().setCurrentTabByTag("Setting");// 设置当前TAB

				if (AppFlag.getSlidingMenu().isMenuShowing()) {
					AppFlag.getSlidingMenu().toggle();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Inflates once. A reused root view is detached from its previous parent first, because adding
	 * a view that still has a parent throws IllegalStateException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (RootView == null) {
			RootView = inflater.inflate(R.layout.right_fragment_menu, null);
			initView();
			allListener();
		}
		ViewGroup parent = (ViewGroup) RootView.getParent();
		if (parent != null) {
			parent.removeView(RootView);
		}
		return RootView;
	}

	/**
	 * Creates the helpers used by onResume and the listeners, so it must run before them; the
	 * lifecycle calls onCreateView before onResume.
	 */
	private void initView() {
		deleteAllInfo = new DeleteAllInfo(getActivity());
		userInfoSPHelper = new UserInfoSPHelper();
		dataParsing = new DataParsing();
		dataSubmit = new DataSubmit();
		actionSheet = new ActionSheet(getActivity());
		login = (LinearLayout) RootView.findViewById(R.id.login);
		number = (TextView) RootView.findViewById(R.id.number);
		logo = (ImageView) RootView.findViewById(R.id.logo);

		// 加载出radioGroup
		radioGroup = (RadioGroup) RootView.findViewById(R.id.radiogroup);
		// Exposes the group globally so other screens can change the checked tab.
		AppFlag.setRadioGroup(radioGroup);
		// 注册radioGroup
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		// 获取相对布局
		rela = (RelativeLayout) RootView.findViewById(R.id.rela);
		param = (RelativeLayout.LayoutParams) rela.getLayoutParams();
		// The header takes a third of the screen height, for example 640 px on a 1920 px screen.
		// It edits the view's own params object before layout.
		param.height = AppFlag.getPhoneHeight() / 3;

		radio_mystore = (RadioButton) RootView.findViewById(R.id.radio_mystore);
	}

	private RelativeLayout rela;

	/**
	 * With a token, a tap on the login area only sets the global login flag.
	 */
	private void allListener() {
		// ImageView和Button注册单击事件监听器
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rp_access_token = userInfoSPHelper
						.getRpAccessToken(getActivity());
				if (rp_access_token == null) {
					// 未登录时，点击直接跳转到登录页面
					Intent it = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(it);

					getActivity().overridePendingTransition(
							R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				} else {
					// 用户目前处于已登录状态,全局变量保存登录状态
					AppFlag.setIs_login(true);

				}
			}
		});
		// Avatar changes require a token. Action sheet index 0 opens the camera and 1 opens the
		// picker; without a token the tap goes to LoginActivity with the slide animation.
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rp_access_token = userInfoSPHelper
						.getRpAccessToken(getActivity());
				if (rp_access_token != null) {

					actionSheet.show("选择图片", new String[] { "拍照", "从相册中选择" },
							new Method.Action1<Integer>() {

								@Override
								public void invoke(Integer index) {
									actionSheet.hide();
									if (index == 0) {
										// take photo
										takePhoto();
									} else if (index == 1) {
										// crop image from local phone
										fromPhoto();
									}
								}
							});

				} else {
					Intent it = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(it);

					getActivity().overridePendingTransition(
							R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			}
		});
	}

	// 判断用户是否已登录
	private Boolean is_login() {
		// Also refreshes the rp_access_token field that initlove and create() later read.
		rp_access_token = userInfoSPHelper.getRpAccessToken(getActivity());
		if (rp_access_token != null)
			return true;
		else
			return false;
	}

	/**
	 * Unlike the login-area tap, this opens LoginActivity without the slide transition.
	 */
	private void goLogin() {
		Intent it = new Intent(getActivity(), LoginActivity.class);
		this.startActivity(it);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The token is re-read on every resume, so a login finished in LoginActivity shows up here
		// on return.
		rp_access_token = userInfoSPHelper.getRpAccessToken(getActivity());
		if (rp_access_token != null) {
			String nick = userInfoSPHelper.getNick(getActivity());
			if (!"".equals(nick)) {
				// 如果存在用户昵称，则显示出来
				number.setText(nick);
			} else {
				// 当存在phone编号时候，显示成功
				String phone = userInfoSPHelper.getPhoneNumber(getActivity());
				if (!"".equals(phone)) {
					number.setText(phone);
				}
			}
			String logo_url = userInfoSPHelper.getLogoUrl(getActivity());
			if (!"".equals(logo_url)) {
				imageLoader.displayImage(logo_url, logo);
			}

			// 更新用户信息以及状态
			if (ConnectInternet.isConnectInternet(getActivity())) {

				// Fetch failures are only printed; the cached nick and logo shown above stay on
				// screen.
				new Thread() {
					@Override
					public void run() {
						// 从服务器端获取用户个人信息
						try {
							UserInfoBean userInfoBean = dataParsing
									.parseUserInfo(HttpUrl.userInfo
											+ rp_access_token, getActivity());
							Message msg = new Message();
							msg.what = 0;
							msg.obj = userInfoBean;
							mHandler.sendMessage(msg); // 回掉主线程更新ui
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}.start();

			}
		} else {
			// 重值为默认的logo图标
			logo.setImageResource(R.drawable.default_logo);
			number.setText("登陆/注册");
		}
	}

	/**
	 * j advances even when storage is not mounted. The result comes back under request code 2.
	 */
	private void takePhoto() {
		j++;
		// 执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// 下面这句指定调用相机拍照后的照片存储的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp" + j
							+ ".jpg")));
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(getActivity(), "SD卡空间不足", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The picker must return its chosen file in the "path" extra under request code 1.
	 */
	private void fromPhoto() {
		// 创建一个意图intent用于调用本地图片
		Intent intent = new Intent(getActivity(), TestPicActivity.class);
		startActivityForResult(intent, 1);
	}

	/* 获得图片回传给拍照按钮 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both sources lead to CropImageActivity under REQ_CODE_PHOTO_CROP, whose result is
		// decoded, shown and uploaded. The picker case checks only for null data, not resultCode.
		switch (requestCode) {
		case 1:
			if (data != null) {
				String path = data.getStringExtra("path");
				Intent intent = new Intent(getActivity(),
						CropImageActivity.class);
				intent.putExtra("path", path);
				this.startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			}
			break;
		case 2:
			// The camera writes to the EXTRA_OUTPUT file, so data can be null here. The path is
			// rebuilt from j rather than read from the result; a cancelled camera opens no cropper.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			String path = Environment.getExternalStorageDirectory()
					+ "/temp"
					+ j + ".jpg";
			Intent intent = new Intent(getActivity(), CropImageActivity.class);
			intent.putExtra("path", path);
			this.startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			break;
		case REQ_CODE_PHOTO_CROP:
			// Sets the logo at once, before the upload. create() then sends the same bitmap, and
			// handler case 1 shows it again on success.
			if (data != null) {
				path = data.getStringExtra("path");
				photo = BitmapFactory.decodeFile(path);
				this.logo.setImageBitmap(photo);
				this.create();
			}
			
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the photo field as it stands when the thread runs, to savelogo + token. The
	 * ShopInfoBean result, possibly null, goes back as message 1.
	 */
	protected void create() {
		new Thread() {
			public void run() {
				String url = new StringBuilder(HttpUrl.savelogo).append(
						rp_access_token).toString();
				ShopInfoBean bean = dataSubmit.uploadFiles(
						url, photo);
				Message msg = new Message();
				msg.obj = bean;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onDestroy();
		onDetach();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
