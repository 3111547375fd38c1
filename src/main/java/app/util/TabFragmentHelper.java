/*
 * Maps bottom tabs to the class names of the fragments that show them, either by fixed position or
 * by the tab key from TabIndexManager. Both lookups start from the answer fragment that
 * RemoteConfig.uiFlag picks and keep it for any tab they do not recognise.
 * RemoteConfig.reviewingFlag picks which person fragment is used.
 */
package app.util;

import android.os.Bundle;

import com.belvalix.answer.home.answer.AnswerFragment;
import com.belvalix.answer.home.answer.AnswerNewFragment;
import com.belvalix.answer.home.me.PersonFragment;
import com.belvalix.answer.home.me.PersonFragment2;
import com.belvalix.answer.home.pk.PkMoneyFragment;
import com.belvalix.answer.home.task.TaskFragment;
import com.belvalix.answer.home.task.TaskFragmentNew;
import com.belvalix.answer.home.task.ZBListFragment;
import com.belvalix.answer.home.video.VideoTabFragment;
import com.belvalix.answer.home.virus.VirusFragment;

import java.util.List;

public class TabFragmentHelper {

    /**
     * Positions 0, 1 and 2 map to the answer, task and person fragments. Any other position, such
     * as 3, gets the answer fragment: uiFlag 0 selects AnswerFragment, and every other value
     * selects AnswerNewFragment.
     */
    public static String getFragmentClassName(int position, Bundle args) { // 主Tab资源
        String fragmentName;
        if (RemoteConfig.uiFlag == 0){
            fragmentName = AnswerFragment.class.getName();
        } else {
            fragmentName = AnswerNewFragment.class.getName();
        }
        switch (position) {
            case 0:
                if (RemoteConfig.uiFlag == 0) {
                    fragmentName = AnswerFragment.class.getName();
                } else {
                    fragmentName = AnswerNewFragment.class.getName();
                }
                break;
            case 1:
                fragmentName = TaskFragment.class.getName();
                break;
            case 2:
                // reviewingFlag 1 selects PersonFragment2; every other value selects
                // PersonFragment.
                if(RemoteConfig.reviewingFlag == 1){
                    fragmentName = PersonFragment2.class.getName();
                }else{
                    fragmentName = PersonFragment.class.getName();
                }
                break;
        }
        return fragmentName;
    }


    /**
     * A null or empty list gives the answer fragment. Otherwise position must be a valid index
     * into tabItems, or get throws IndexOutOfBoundsException.
     */
    public static String getTabName(List<TabIndexManager.TabItem> tabItems, int position, Bundle args) {
        String fragmentName;
        if (RemoteConfig.uiFlag == 0){
            fragmentName = AnswerFragment.class.getName();
        } else {
            fragmentName = AnswerNewFragment.class.getName();
        }
        if (tabItems == null || tabItems.size() == 0) {
            return fragmentName;
        }
        Logger2.log("TabIndexHelperTag", "position--" + position + "--getTabName " + tabItems.get(position).name);
        String key = tabItems.get(position).key;
        // Keys come from the parsed navigation config; an unknown key keeps the answer fragment.
        switch (key) {
            case "key_answer_page": // the answer page of the UI that RemoteConfig.uiFlag chooses, as above
                break;
            case "key_task_page":
                fragmentName = TaskFragment.class.getName();
                break;
            case "key_my_page":
                if(RemoteConfig.reviewingFlag == 1){
                    fragmentName = PersonFragment2.class.getName();
                }else{
                    fragmentName = PersonFragment.class.getName();
                }
                break;
            case "key_video_page":
                fragmentName = VideoTabFragment.class.getName();
                break;
            case "key_virus_page":
                fragmentName = VirusFragment.class.getName();
                break;
            case "key_pk_page":
                fragmentName = PkMoneyFragment.class.getName();
                break;
            case "key_newtask_page":
                fragmentName = TaskFragmentNew.class.getName();
                break;
            case "key_task_page_new":
                fragmentName = ZBListFragment.class.getName();
                break;
            default:
                break;
        }
        return fragmentName;
    }

}
