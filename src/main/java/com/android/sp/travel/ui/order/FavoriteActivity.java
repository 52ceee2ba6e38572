/*
 * Lists the products stored in a content provider and opens a detail screen when one is tapped.
 * Each onPostResume starts a FavoriteAsyncTask, which reads every row into MeshworkDataFormat
 * objects off the main thread. Its onPostExecute then makes that list the shared meshdatalist,
 * feeds it to the MeshworkDataAdapter, and shows the auth_loading_layout view only when the list
 * is empty. The item click listener reads meshdatalist by position, so it relies on the adapter
 * and that field holding the same list. ViewHolder caches each row's views so getView can reuse
 * them.
 */
package com.android.sp.travel.ui.order;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.modal.MeshworkDataFormat;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelFragmentActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.home.ProductDetailsActivity;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 收藏列表界面
 */
public class FavoriteActivity extends TravelFragmentActivity implements
		View.OnClickListener{

	private LinearLayout mInittitleLL;
	private ImageView mHeaderIvImageBacks;
	private TextView mHeaderTvTextContent;
    private ListView mlvFavTravelv;
    private Context mContext;
    /**
     * Shown when the loaded list is empty and hidden otherwise; FavoriteAsyncTask.onPostExecute
     * switches it.
     */
    private LinearLayout mServicelayout;

	@Override
	protected void initData() {
		mContext=FavoriteActivity.this;
		mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
		// The back image is looked up inside the title bar container, not the whole layout.
		mHeaderIvImageBacks = (ImageView) mInittitleLL
				.findViewById(R.id.backs);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("收  藏");
		mlvFavTravelv = (ListView) findViewById(R.id.lv_fav_travel);
        mServicelayout = (LinearLayout) findViewById(R.id.auth_loading_layout);
	}

    @Override
	protected void initOnClicker() {
        mlvFavTravelv.setOnItemClickListener(new MyFavItemOnItemOnClicker());
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

    @Override
	protected int initPageLayoutID() {
		return R.layout.activity_order_index;
	}

	@Override
	public void onClick(View view) {
		if (view == mHeaderIvImageBacks) {
				onBackPressed();
		}
	}

    /**
     * Created on the first finished load and reused after that; while it is still null,
     * onPostExecute treats a load as the first one.
     */
    MeshworkDataAdapter meshDataAdapter;
    /**
     * Size of the last loaded list, updated in onPostExecute.
     */
    private int count;
    /**
     * Set only in onPostExecute, so it stays null until the first load completes; the ListView has
     * no adapter before then, so no item click can read it early.
     */
    ArrayList<MeshworkDataFormat> meshdatalist;

    class MyFavItemOnItemOnClicker implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            // productType must hold a decimal integer, since Integer.parseInt throws
            // NumberFormatException otherwise, including on null. The code then picks the screen:
            // 1 passes the whole MeshworkDataFormat under favItem, while 2, 25 and 21 pass only
            // productId under each screen's own key; for example "21" opens
            // VacationProductDetailActivity.
            int type = Integer.parseInt(meshdatalist.get(postion).productType);
            Bundle bundle = new Bundle();
            switch (type) {
                case 1:
                    bundle.putSerializable("favItem", meshdatalist.get(postion));
                    dispatch(ProductDetailsActivity.class, bundle);
                    break;
                case 2:
                    bundle.putString("hotel_productID",meshdatalist.get(postion).productId);
                    dispatch(HotelDetailActivity.class, bundle);
                    break;
                case 25:
                    bundle.putString(TravelGroupDetailBean.TRAVEL_GROUP_PROID, meshdatalist.get(postion).productId);
                    dispatch(TravelGroupDetailActivity.class, bundle);
                    break;
                case 21:
                    bundle.putString(VacationInfoBean.VACATION_PRODUCTID, meshdatalist.get(postion).productId);
                    dispatch(VacationProductDetailActivity.class, bundle);
                    break;
                // Any other type code is ignored and the tap does nothing.
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads on every resume, so favorites added or removed on other screens appear on
        // return; a new task is created each time because an AsyncTask instance can execute only
        // once.
        new FavoriteAsyncTask().execute();
    }



/**
 * 从内容提供者中读取收藏数据
 *
 */

    class FavoriteAsyncTask extends AsyncTask<Void,Void,Void> {

        /**
         * Filled in doInBackground and handed to the main thread in onPostExecute; each task
         * builds its own list instead of changing the one the adapter is showing.
         */
        private ArrayList<MeshworkDataFormat> loadedList;

        /**
         * Runs off the main thread. It builds a fresh list from every row the provider returns;
         * onPostExecute then replaces meshdatalist with it.
         */
        @Override
        protected Void doInBackground(Void... params) {

            Uri uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");

            loadedList = new ArrayList<MeshworkDataFormat>();

            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            // A null cursor leaves loadedList empty, so the empty-state view is shown.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes are looked up for every row; the type value comes from the
                    // column named productype.
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
                    String productId = cursor.getString(cursor.getColumnIndex("productId"));
                    String productName = cursor.getString(cursor.getColumnIndex("productname"));
                    String contentinstruction = cursor.getString(cursor.getColumnIndex("contentinstruction"));
                    String saleprice = cursor.getString(cursor.getColumnIndex("saleprice"));
                    String originalprice = cursor.getString(cursor.getColumnIndex("originalprice"));
                    String buyCount = cursor.getString(cursor.getColumnIndex("buycount"));
                    String productType = cursor.getString(cursor.getColumnIndex("productype"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    MeshworkDataFormat meshwork = new MeshworkDataFormat(_id, imageurl, productId, productName, contentinstruction, saleprice, originalprice, buyCount, productType, address);
                    loadedList.add(meshwork);

                }
                // Closed only after all rows are read; the objects built above keep the extracted
                // strings, so nothing uses the cursor afterwards.
                cursor.close();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            meshdatalist = loadedList;
            // The first load binds a new adapter; each later load hands that adapter the fresh
            // list. count follows the list's size.
            if (meshDataAdapter == null) {
                meshDataAdapter = new MeshworkDataAdapter(meshdatalist);
                mlvFavTravelv.setAdapter(meshDataAdapter);
            } else {
                meshDataAdapter.mImageList = meshdatalist;
                // Swapping mImageList before notifyDataSetChanged makes getCount and getView read
                // the new list.
                meshDataAdapter.notifyDataSetChanged();
            }
            count = meshdatalist.size();
            // For example, after the last favorite is removed elsewhere, the reload yields zero
            // rows and the empty-state view becomes visible again.
            if (meshdatalist.size() == 0){
                mServicelayout.setVisibility(View.VISIBLE);
            }else{
                mServicelayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 适配器
     */
    class MeshworkDataAdapter extends BaseAdapter{
        /**
         * The list last loaded; each reload replaces it.
         */
        private ArrayList<MeshworkDataFormat> mImageList;

        public MeshworkDataAdapter(ArrayList<MeshworkDataFormat> list){
            mImageList=list;
        }
        @Override
        public int getCount() {
            // Throws NullPointerException if the adapter was built with a null list; onPostExecute
            // only ever passes the list doInBackground created.
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; the provider's _id is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriteActivity.ViewHolder holder = null;
            // Inflates a row and stores its six views in a ViewHolder tag only when no recycled
            // view is given; otherwise the holder is read back from the tag.
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.favorite_list_item, parent, false);
                NetworkImageView mImageView=(NetworkImageView) convertView.findViewById(R.id.favorite_item_image_iv);
                TextView mfavoriteitemTitle=(TextView)convertView.findViewById(R.id.favorite_item_tv_title);
                TextView mfavoriteitemContent=(TextView)convertView.findViewById(R.id.favorite_item_tv_content);
                TextView mfavoriteitemprice=(TextView)convertView.findViewById(R.id.favorite_item_tv_price);
                TextView mfavoriteitemoriginalprice=(TextView)convertView.findViewById(R.id.favorite_item_tv_original_price);
                TextView mfavoriteitembuycount=(TextView)convertView.findViewById(R.id.favorite_item_tv_buy_count);
                holder = new FavoriteActivity.ViewHolder(mImageView,mfavoriteitemTitle,mfavoriteitemContent,mfavoriteitemprice,
                        mfavoriteitemoriginalprice,mfavoriteitembuycount);
                convertView.setTag(holder);

            }else{
                holder=(FavoriteActivity.ViewHolder) convertView.getTag();

                NetworkImageView mFavItemPhoto = holder.mFavItemPhoto;
                TextView mfavoriteitemTitle = holder.mfavoriteitemTitle;
                TextView mfavoriteitemContent= holder.mfavoriteitemContent;
                TextView mfavoriteitemprice = holder.mfavoriteitemprice;
                TextView mfavoriteitemoriginalprice = holder.mfavoriteitemoriginalprice;
                TextView mfavoriteitembuycount = holder.mfavoriteitembuycount;


            }
            MeshworkDataFormat meshData=mImageList.get(position);
            holder.mfavoriteitemTitle.setText(meshData.productName);
            holder.mfavoriteitemContent.setText(meshData.contentinstruction);
            holder.mfavoriteitemprice.setText(meshData.saleprice);
            holder.mfavoriteitemoriginalprice.setText(meshData.originalprice);
            // ORs the strike-through flag into the existing paint flags, so the original price is
            // struck out while other flags stay set; doing it again on a recycled row changes
            // nothing.
            holder.mfavoriteitemoriginalprice.getPaint().setFlags(holder.mfavoriteitemoriginalprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // With buyCount "12" this shows 购买12人.
            holder.mfavoriteitembuycount.setText("购买"+meshData.buyCount+"人");
            // Loads the image through the application's shared ImageLoader; on a recycled row the
            // new URL replaces the one the row showed before.
            holder.mFavItemPhoto.setImageUrl(meshData.imageUrl, UILApplication.getInstance().getImageLoader());

            return convertView;
        }


    }

    /**
     * Static, so it holds no reference to the activity; it exists only to skip findViewById on
     * recycled rows.
     */
    private static class ViewHolder {

        public NetworkImageView mFavItemPhoto;
        public TextView mfavoriteitemTitle;
        public TextView mfavoriteitemContent;
        public TextView mfavoriteitemprice;
        public TextView mfavoriteitemoriginalprice;
        public TextView mfavoriteitembuycount;

        public ViewHolder(NetworkImageView favItemPhot, TextView favoriteitemTitle, TextView favoriteitemContent, TextView favoriteitemprice, TextView favoriteitemoriginalprice, TextView favoriteitembuycount) {
            mFavItemPhoto =favItemPhot;
            mfavoriteitemTitle=favoriteitemTitle;
            mfavoriteitemContent=favoriteitemContent;
            mfavoriteitemprice=favoriteitemprice;
            mfavoriteitemoriginalprice=favoriteitemoriginalprice;
            mfavoriteitembuycount=favoriteitembuycount;


        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
        // Besides session timing, logs a home_tab_favorite event on each resume.
        MobclickAgent.onEvent(this, "home_tab_favorite");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
