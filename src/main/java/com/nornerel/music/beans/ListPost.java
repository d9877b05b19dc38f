/*
 * Converts server post data into typed Post objects for list display. Four static parsers take a
 * start offset plus one of these inputs: a JSON array string, a PostInfo list, a MainItemInfo list
 * or a News list. Each PostInfo is dispatched on its type to the NormalPost, SolfegePost,
 * AuditionPost or TextImagePost parser. Solfege and audition posts also get a PlayerListItem and a
 * tagged Player keyed by start+i, the item's position counted from start. The instance fields hold
 * one post with its player state, and the static parsers do not use them.
 */
package com.nornerel.music.beans;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.data.entity.common.News;
import com.nornerel.music.model.Player;
import com.nornerel.music.widget.listitem.PlayerListItem;

import java.util.ArrayList;
import java.util.List;

public class ListPost{
    private Post post;
    private PlayerListItem playerItem;
    private Player player;

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public PlayerListItem getPlayerItem() {
        return playerItem;
    }

    public void setPlayerItem(PlayerListItem playerItem) {
        this.playerItem = playerItem;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    // post types: 1 normal, 2 solfege, 3 audition, 4 text with images
    public static List<Post> parseBean(int start,String jsonStr){
        // Returns an empty list for a null or empty string; otherwise parseArray turns the JSON
        // array into PostInfo objects, which are dispatched by type.
        List<Post> listPost = new ArrayList<>();
        if (TextUtils.isEmpty(jsonStr)) return listPost;
        List<PostInfo> list = JSON.parseArray(jsonStr,PostInfo.class);
        for(int i=0;i<list.size();i++){
            PostInfo bean = list.get(i);
           // Types outside 1 to 4 are skipped, so the output can be shorter than the input, and an
           // output index may then differ from the start+i its player was given.
           switch(bean.getType()){
               case 1:{
                   listPost.add(NormalPost.parseBean(bean));
               }break;
               case 2:{
                   SolfegePost post = SolfegePost.parseBean(bean);
                   // The player item is numbered by absolute position. With start 20, the third
                   // entry (i=2) gets 22, and its player tag is my_list_solfege_post#22# followed
                   // by the record.
                   post.setPlayerItem(new PlayerListItem(start+i));
                   post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),
                           String.format("my_list_solfege_post#%d#%s",(start+i),bean.getContent().getRecord())));
                   listPost.add(post);
               }break;
               case 3:{
                   AuditionPost post = AuditionPost.parseBean(bean);
                   post.setPlayerItem(new PlayerListItem(start+i));
                   // Replaces the untagged Player that AuditionPost.parseBean built with one whose
                   // tag includes the position and record.
                   post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),
                           String.format("my_list_audition_post#%d#%s",(start+i),bean.getContent().getRecord())));
                   listPost.add(post);
               }break;
               case 4:{
                   listPost.add(TextImagePost.parseBean(bean));
               }break;
           }
        }
        // The list cleared here is the one parseArray created, so no caller sees this change.
        list.clear();
        return listPost;
    }

    /**
     * Same dispatch as the JSON version, run on an already parsed list; a null or empty list gives
     * an empty result.
     */
    public static List<Post> parsePostInfoList(int start,List<PostInfo> list){
        List<Post> listPost = new ArrayList<>();
        if(list == null || list.isEmpty()) {
            return listPost;
        }
        for(int i=0;i<list.size();i++){
            PostInfo bean = list.get(i);
            switch(bean.getType()){
                case 1:{
                    listPost.add(NormalPost.parseBean(bean));
                }break;
                case 2:{
                    SolfegePost post = SolfegePost.parseBean(bean);
                    post.setPlayerItem(new PlayerListItem(start+i));
                    post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),
                            String.format("my_list_solfege_post#%d#%s",(start+i),bean.getContent().getRecord())));
                    listPost.add(post);
                }break;
                case 3:{
                    AuditionPost post = AuditionPost.parseBean(bean);
                    post.setPlayerItem(new PlayerListItem(start+i));
                    post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),
                            String.format("my_list_audition_post#%d#%s",(start+i),bean.getContent().getRecord())));
                    listPost.add(post);
                }break;
                case 4:{
                    listPost.add(TextImagePost.parseBean(bean));
                }break;
            }
        }
        // Clears the caller's list after conversion, so the caller finds it empty on return.
        list.clear();
        return listPost;
    }


    /**
     * Walks MainItemInfo entries and converts the post of each qualifying entry. Skipped entries
     * still advance i, so positions count all entries: with start 0, entries of type 2 then type 1
     * give the second entry's post position 1. Unlike the two methods above, this one leaves the
     * input list unchanged.
     */
    public static List<Post> parseBean(int start,List<MainItemInfo> list){
        List<Post> listPost = new ArrayList<>();
        if(list == null || list.size() == 0) {
            return listPost;
        }
        for(int i=0;i<list.size();i++){
            MainItemInfo item = list.get(i);
            // only items of type 1 carry a post
            if (item.getType() == 1) {
                PostInfo bean= item.getPost();
                switch (bean.getType()) {
                    case 1: {
                        listPost.add(NormalPost.parseBean(bean));
                    }
                    break;
                    case 2: {
                        SolfegePost post = SolfegePost.parseBean(bean);
                        post.setPlayerItem(new PlayerListItem(start + i));
                        post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),
                                String.format("my_list_solfege_post#%d#%s",(start+i),bean.getContent().getRecord())));
                        listPost.add(post);
                    }
                    break;
                    case 3: {
                        AuditionPost post = AuditionPost.parseBean(bean);
                        post.setPlayerItem(new PlayerListItem(start + i));
                        post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),
                                String.format("my_list_audition_post#%d#%s",(start+i),bean.getContent().getRecord())));
                        listPost.add(post);
                    }
                    break;
                    case 4: {
                        listPost.add(TextImagePost.parseBean(bean));
                    }
                    break;
                }
            }
        }
        return listPost;
    }

    /**
     * The same conversion over News entries, again keyed by the index in the full list, with the
     * input list left as it is.
     */
    public static List<Post> parseNewsBean(int start,List<News> list){
        List<Post> listPost = new ArrayList<>();
        if(list == null || list.size() == 0) {
            return listPost;
        }
        for(int i=0;i<list.size();i++){
            News item = list.get(i);
            // only news of type 1 carry a post
            if (item.getType() == 1) {
                PostInfo bean= item.getPost();
                switch (bean.getType()) {
                    case 1: {
                        listPost.add(NormalPost.parseBean(bean));
                    }
                    break;
                    case 2: {
                        SolfegePost post = SolfegePost.parseBean(bean);
                        post.setPlayerItem(new PlayerListItem(start + i));
                        post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),
                                String.format("my_list_solfege_post#%d#%s",(start+i),bean.getContent().getRecord())));
                        listPost.add(post);
                    }
                    break;
                    case 3: {
                        AuditionPost post = AuditionPost.parseBean(bean);
                        post.setPlayerItem(new PlayerListItem(start + i));
                        post.setPlayer(new Player(bean.getContent().getRecord(),bean.getContent().getDuration(),
                                String.format("my_list_audition_post#%d#%s",(start+i),bean.getContent().getRecord())));
                        listPost.add(post);
                    }
                    break;
                    case 4: {
                        listPost.add(TextImagePost.parseBean(bean));
                    }
                    break;
                }
            }
        }
        return listPost;
    }
}
