/*
 * Shows a city picker. City data is read from the bundled asset area.json, sorted by English name,
 * put after a fixed placeholder entry, and shown in a sticky-header list grouped by each name's
 * first letter. A side letter bar posts messages to a Handler, which scrolls the list to the first
 * city for the chosen letter using a prebuilt letter-to-position map. Tapping a city returns its
 * name, plus coordinates when both are nonzero, with result code 100 and then closes the screen.
 * The activity and its adapter share one city list, so cities must be loaded before the adapter is
 * built and the letter index built after it.
 */
package com.torlavio.youxitang.home.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evvenix.base.util.FileUtils;
import com.evvenix.net.GsonProvider;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.user.entity.CityBean;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LocationCityActivity extends BaseActivity {
    private LocationClient locationClient;

    /**
     * A message `what` value from 0 to 25 picks its letter from this array, which is then looked
     * up in letterIndex.
     */
    public static String[] alphabet = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private BDLocationListener locationListener;
    private CityAdapter adapter;
    private StickyListHeadersListView listView;
    private QuickAlphabeticBar alphabetBar;
    /**
     * Maps an upper-cased first letter of an English name to the adapter position of the first
     * city with that letter. buildLetterIndex fills it.
     */
    private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
    private ViewGroup container;
    private Handler handler;
    private String keyword = "";
    private double latitude;
    private double longitude;
    /**
     * The same list object is handed to CityAdapter, so the adapter sees exactly what loadCities
     * added.
     */
    private ArrayList<CityBean> cities = new ArrayList<CityBean>();

    private void loadCities() {
        try {
            // Added before the parsed cities so it stays at position 0 and is never sorted. Its
            // English name "#" gives it its own header group, which getHeaderView labels with the
            // current-city text.
            cities.add(new CityBean("0", "未知", "#"));
            String json = FileUtils.readAssetText(this, "area.json");
            // The TypeToken supplies the generic list type to Gson. Any exception, such as a
            // missing asset or bad JSON, is printed by the catch, and the list then holds only the
            // placeholder.
            ArrayList<CityBean> list = GsonProvider.getGson().fromJson(json, new TypeToken<ArrayList<CityBean>>(){}.getType());
            if(list != null && list.size() > 0) {
                // The sort ignores case, so "beijing" comes before "Chengdu". This order puts
                // cities with the same first letter next to each other, which the headers and
                // letterIndex depend on.
                Collections.sort(list, new CityNameComparator());
                cities.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A raw Comparator that casts both arguments to CityBean, so any other element type causes a
     * ClassCastException during sorting.
     */
    public class CityNameComparator implements Comparator {

        public int compareCities(CityBean city1, CityBean city2) {
            return city1.getEnname().compareToIgnoreCase(city2.getEnname());
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareCities((CityBean) lhs, (CityBean) rhs);
        }
    }

    /**
     * The order matters: the handler exists before it is given to the bar, cities are loaded
     * before the adapter wraps them, and buildLetterIndex walks the adapter, so it runs after the
     * adapter is created.
     */
    private void initViews() {
        alphabetBar = (QuickAlphabeticBar) findViewById(R.id.location_fast_scroller);
        container = (ViewGroup) findViewById(R.id.location_container);
        createHandler();
        alphabetBar.setHandler(handler);
        alphabetBar.setContainer(container);
        listView = (StickyListHeadersListView) findViewById(R.id.locationlist);
        loadCities();

        adapter = new CityAdapter(this, cities);
        buildLetterIndex();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    public void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A `what` of -1 only pauses for 500 ms on the handler's thread and does no
                // scrolling.
                if (msg.what == -1) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what >= 0 && msg.what < 26) {
                    if (adapter == null) {
                        return;
                    }
                    // 获取所选分类首个数据的定位,滚动位置.
                    if (letterIndex != null && letterIndex.get(alphabet[msg.what]) != null) {
                        listView.setSelection(letterIndex.get(alphabet[msg.what]));
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Only the first position for each letter is kept, because containsKey blocks later
     * overwrites. For example, "Anshan" at 5 and "Anyang" at 6 give A→5. Null or empty names are
     * skipped, and the placeholder adds the key "#", which no alphabet index asks for.
     */
    public void buildLetterIndex() {
        if(letterIndex.size() > 0) {
            letterIndex.clear();
        }
        for(int i = 0; i < adapter.getCount(); i++) {
            CityBean city = adapter.getCity(i);
            String name = city.getEnname();
            if(name != null && name.length() > 0) {
                name = name.substring(0, 1).toUpperCase();
                if ((name.charAt(0) <= 'Z' || name.charAt(0) >= 'A') && !letterIndex.containsKey(name))
                    letterIndex.put(name, i);
            }
        }
    }

    /**
     * 数据适配器
     */
    private class CityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, SectionIndexer, StickyListHeadersAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> sections;
        private ArrayList<CityBean> cities;

        public CityAdapter(Context context, ArrayList<CityBean> cities) {
            this.inflater = LayoutInflater.from(context);
            this.cities = cities;
        }

        public CityBean getCity(int position) {
            return cities.get(position);
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the char value of the first letter, so 'B' gives 66. Neighbouring
            // rows with the same id share one sticky header, and the comparison is case-sensitive.
            return cities.get(position).getEnname().charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            // A recycled header view reuses the holder stored in its tag, which avoids another
            // inflate and lookup.
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = inflater.inflate(R.layout.sticky_header, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            String letter = "" + cities.get(position).getEnname().charAt(0);
            // Position 0 shows the current-city text in place of its letter. Every other header
            // shows its letter in upper case.
            String headLetter = position == 0 ? "当前城市" : letter;
            holder.title.setText(headLetter.toUpperCase());
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return getCity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            if (sectionIndex >= sections.size()) {
                sectionIndex = sections.size() - 1;
            } else if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            char section = sections.get(sectionIndex).charAt(0);
            for (int i = 0; i < cities.size(); i++) {
                if (section == cities.get(0).getEnname().charAt(0)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // A position out of range is clamped to the last or first city before the section of
            // that city's first letter is looked up.
            if (position >= cities.size()) {
                position = cities.size() - 1;
            } else if (position < 0) {
                position = 0;
            }
            return sections.indexOf("" + cities.get(position).getEnname().charAt(0));
        }

        @Override
        public Object[] getSections() {
            String[] sectionStrings = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                sectionStrings[i] = sections.get(i);
            }
            return sectionStrings;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Row views are recycled the same way as headers. Each row shows the city's display
            // name.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.location_item, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            CityBean curCity = cities.get(position);
            holder.label.setText(curCity.getName());

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The result carries the city name under "city". It carries "gps" as "lat,lng", for
            // example "31.2,121.5", only when both values are nonzero.
            Intent intent = new Intent();
            intent.putExtra("city", getCity(position).getName());
            if(latitude != 0 && longitude != 0) {
                intent.putExtra("gps", LocationCityActivity.this.latitude + "," + longitude);
            }
            LocationCityActivity.this.setResult(100, intent);
            LocationCityActivity.this.finish();
        }

        class HeaderHolder {
            TextView title;
        }

        class ItemHolder {
            TextView label;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_city);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Stops the client and unregisters the listener only if a client exists. Setting it to
        // null afterwards means a second call does nothing.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
        super.onDestroy();
    }

}
