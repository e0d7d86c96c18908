/*
 * Drives a three-page search pager of dictionary results, kanji and translation. It holds one
 * fragment per page, taking any that the FragmentManager already has under the pager's tags and
 * creating the rest, and getItem returns those same instances. The show methods push data into the
 * held fragments, so results reach the pages on screen even after the fragments were restored.
 */
package info.hoang8f.jdict.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import info.hoang8f.jdict.R;
import info.hoang8f.jdict.fragment.KanjiFragment;
import info.hoang8f.jdict.fragment.ResultFragment;
import info.hoang8f.jdict.fragment.TranslateFragment;
import info.hoang8f.jdict.models.DictionarySearchResult;
import info.hoang8f.jdict.models.KanjiResultList;

public final class SearchPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ResultFragment dictionaryFragment;
    private KanjiFragment kanjiFragment;
    private TranslateFragment translateFragment;
    private FragmentManager fragmentManager;

    public SearchPagerAdapter(final Context context, final FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;

        // FragmentPagerAdapter reuses a fragment it finds under these tags instead of calling
        // getItem, so after a restore these fields must point at the restored fragments, or
        // results would go to fragments that are never shown.
        this.dictionaryFragment = (ResultFragment) findFragment(0);
        this.kanjiFragment = (KanjiFragment) findFragment(1);
        this.translateFragment = (TranslateFragment) findFragment(2);

        if (dictionaryFragment == null) {
            dictionaryFragment = new ResultFragment();
        }
        if (kanjiFragment == null) {
            kanjiFragment = new KanjiFragment();
        }
        if (translateFragment == null) {
            translateFragment = new TranslateFragment();
        }
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives each page it adds: "android:switcher:<pager view
     * id>:<position>". It only matches when the pager's id is R.id.pager.
     */
    private Fragment findFragment(final int position) {
        final String tag = "android:switcher:" + R.id.pager + ":" + position;
        return this.fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public Fragment getItem(final int position) {
        // Any position other than 0 or 1 gets the translation page; getCount keeps positions
        // within 0 to 2.
        if (position == 0) {
            return this.dictionaryFragment;
        } else if (position == 1) {
            return this.kanjiFragment;
        } else {
            return this.translateFragment;
        }
    }

    public void showDictionaryResult(final DictionarySearchResult result) {
        if (dictionaryFragment == null) {
            return;
        }
        dictionaryFragment.showResult(result);
    }

    public void showKanjiResult(KanjiResultList kanjiList) {
        if (kanjiFragment == null) {
            return;
        }
        kanjiFragment.showKanjiResult(kanjiList);
    }

    public void showTranslation(String rlt) {
        if (translateFragment == null) {
            return;
        }
        translateFragment.translate(rlt);
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.dictionary);
            case 1:
                return context.getString(R.string.kanji);
            case 2:
                return context.getString(R.string.gg_translate);
            // Positions outside 0 to 2 get an empty title.
            default:
                return "";
        }
    }
}
