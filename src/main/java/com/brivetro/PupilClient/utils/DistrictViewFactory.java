/*
 * Pairs each district list item type with a view holder. As an ItemVersionVisitor, each visit
 * method returns a fixed int code for its bean type, and createViewHolder maps that same code back
 * to the matching holder for an item view.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.view.View;

import com.brivetro.PupilClient.callback.ItemVersionVisitor;
import com.brivetro.PupilClient.entity.ItemVersionDistrictCurrentBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictLetterBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictOptionBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictRecommendBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictTitleBean;
import com.brivetro.PupilClient.view.CommonViewHolder;

public class DistrictViewFactory implements ItemVersionVisitor {

    private Context context;
    public DistrictViewFactory(Context context){
        this.context = context;
    }
    //根据布局id创建对应的ViewHolder
    public CommonViewHolder createViewHolder(int type, View itemview){
        // Each case number must equal the value returned by the matching visit method; a code with
        // no case falls through to return null. Only the recommend holder is given the Context.
        switch (type) {
            case 2131493129:
                //当前项
                return new DistrictCurrentViewHolder(itemview);
            case 2131493130:
                //字母项
                return new DistrictLetterViewHolder(itemview);
            case 2131493131:
                //选项
                return new VersionDistrictViewHolder(itemview);
            case 2131493132:
                //推荐项
                return new VersionDistrictGridHolder(itemview,context);
            case 2131493133:
                //标题项
                return new VersionDistrictTitleHolder(itemview);
        }
        return null;
    }


    /**
     * The visit methods ignore the bean's contents, so the code returned depends only on the
     * bean's type.
     */
    @Override
    public int visitTitle(ItemVersionDistrictTitleBean bean) {
        return 2131493133;
    }

    @Override
    public int visitLetter(ItemVersionDistrictLetterBean bean) {
        return 2131493130;
    }

    @Override
    public int visitOption(ItemVersionDistrictOptionBean bean) {
        return 2131493131;
    }

    @Override
    public int visitRecommend(ItemVersionDistrictRecommendBean bean) {
        return 2131493132;
    }

    @Override
    public int visitCurrent(ItemVersionDistrictCurrentBean bean) {
        return 2131493129;
    }


}
