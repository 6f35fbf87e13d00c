/*
 * Builds one page of a photo-picker slider for a post reply. getView inflates a layout with eight
 * numbered photo slots and fills them from photoList. On page 0 the first slot becomes an "add
 * photo" button and items shift one slot right, so that page shows at most seven photos; other
 * pages map item i to slot i. Each filled slot loads its image from a local file path and forwards
 * taps on the photo or its delete badge to the OnPhotoClickListener, with pageNo and the item's
 * index in photoList. Slots without an item are hidden.
 */
package cn.com.galtero.android.browser.module.bbs.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pc.framwork.module.imageloader.ImageTargetSize;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PostReplyPhotoSliderView extends BaseSliderView {

	private OnPhotoClickListener photoClickListener;

	private List<ImageItem> photoList;
	private Activity activity;
	private View view;
	private ImageLoaderConfig imageLoaderConfig;
	private int height;
	private int pageNo = -1; // 页码

	public PostReplyPhotoSliderView(Activity activity,
			List<ImageItem> photoList, int pageNo) {
		super(activity);
		this.photoList = photoList;
		this.activity = activity;
		this.pageNo = pageNo;
		// 65 dp converted to pixels, used as the square target size for every thumbnail on this
		// page.
		height = DisplayUtils.convertDIP2PX(mContext, 65);
		// The config is built once per page and shared by all slot loads; the default drawable
		// shows until a file's image arrives.
		imageLoaderConfig = new ImageLoaderConfig.Builder()
				.setImageDefault(R.drawable.app_grid_thumb_default)
				.setImageSize(new ImageTargetSize(height, height))
				.setFixType(2)
				.setMemoryPolicies(
						new ImageLoaderConfig.MemoryPolicy[] { ImageLoaderConfig.MemoryPolicy.NO_STORE }).build();

	}

	public void setOnPhotoClickListener(OnPhotoClickListener photoClickListener) {
		this.photoClickListener = photoClickListener;
	}

	@Override
	public View getView() {
		view = LayoutInflater.from(activity).inflate(
				R.layout.post_reply_photo_sliderview, null);

		// Eight slots, matching the layout ids post_reply_photo_1..8 and
		// post_reply_photo_del_1..8.
		for (int i = 0; i < 8; i++) {
			// Ids are resolved by name; for example, i = 2 looks up post_reply_photo_3 and
			// post_reply_photo_del_3.
			final ImageView photoView = (ImageView) view
					.findViewById(getIdByReflection("id",
							"post_reply_photo_" + (i + 1)));
			final ImageView photoDelView = (ImageView) view
					.findViewById(getIdByReflection("id",
							"post_reply_photo_del_" + (i + 1)));
			// Only the first slot of page 0 is the add button, and it has no delete badge.
			if (pageNo == 0 && i == 0) {
				photoView.setVisibility(View.VISIBLE);
				photoDelView.setVisibility(View.GONE);
				photoView
						.setBackgroundResource(R.drawable.post_reply_photo_add);
				photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 添加拍摄照片
						photoClickListener.onAddPhotoClick(v);
					}
				});
			} else if (pageNo == 0 && i - 1 < photoList.size()) {
				photoView.setVisibility(View.VISIBLE);
				photoDelView.setVisibility(View.VISIBLE);
				// Slot i shows item i - 1 here; for example, slot index 3 shows photoList.get(2),
				// and slots stop once i - 1 reaches the list size.
				ImageItem imageItem = photoList.get(i - 1);
				// An item with no path keeps its slot and badge visible but loads no image.
				if (imageItem != null && imageItem.getImagePath() != null) {
					String path = imageItem.getImagePath();
					File file = new File(path);
					ImageLoader.load(file, photoView, imageLoaderConfig,
							null);
				}
				// The index in photoList, not the slot number, is what the listener receives.
				final int position = i - 1;
				final ImageItem imageItem1 = imageItem;
				// 删除照片
				photoDelView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is called directly, so setOnPhotoClickListener must have
						// been called before the user taps.
						photoClickListener.onPhotoDelClick(v, pageNo, position,
								imageItem1);
					}
				});

				photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						photoClickListener.onPhotoClick(v, pageNo, position,
								imageItem1);
					}
				});
			} else if ((i) < photoList.size()) {
				photoView.setVisibility(View.VISIBLE);
				photoDelView.setVisibility(View.VISIBLE);
				// Pages other than 0 have no add button, so slot i shows item i directly.
				ImageItem imageItem = photoList.get(i);
				if (imageItem != null && imageItem.getImagePath() != null) {
					String path = imageItem.getImagePath();
					File file = new File(path);
					ImageLoader.load(file, photoView, imageLoaderConfig,
							null);
				}
				final int position = i;
				final ImageItem imageItem1 = imageItem;
				// 删除照片
				photoDelView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						photoClickListener.onPhotoDelClick(v, pageNo, position,
								imageItem1);
					}
				});
				photoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						photoClickListener.onPhotoClick(v, pageNo, position,
								imageItem1);
					}
				});
			} else {
				// Slots past the end of the list hide both the photo and its delete badge.
				photoView.setVisibility(View.GONE);
				photoDelView.setVisibility(View.GONE);
			}
		}

		init();

		return view;
	}

	private void init() {
	}

	@Override
	public void loadByImageLoader(View v, ImageView targetImageView) {

	}

	/**
	 * The page and position arguments are pageNo and the photoList index captured when the slot
	 * was filled.
	 */
	public interface OnPhotoClickListener {
		public void onPhotoClick(View v, int page, int position,
				ImageItem imageItem);

		// 删除图片
		public void onPhotoDelClick(View v, int page, int position,
				ImageItem imageItem);

		// 添加图片
		public void onAddPhotoClick(View v);

	}

	/**
	 * Loads the generated resource class named by the app package plus ".R$" plus className (e.g.
	 * R$id) and reads the named static int field. The field is static, so the argument given to
	 * getInt is not used. On any of the three lookup failures it prints the stack trace and
	 * returns 0.
	 */
	private int getIdByReflection(String className, String fieldName) {
		int idVal = 0;
		try {
			Class<?> idClass = Class.forName(mContext.getPackageName()
					+ ".R$" + className);
			Field field = idClass.getField(fieldName);
			idVal = field.getInt(fieldName);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return idVal;
	}

}
