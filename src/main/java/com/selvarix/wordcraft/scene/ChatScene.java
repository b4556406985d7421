/*
 * Shows the current game's chat as a stack of chat boxes that can be dragged to scroll, with a
 * message input and a send button, plus a loading spinner on the HUD. Setting the scene resets the
 * camera and fetches the messages from game/getChatMessages. Each reply empties the stack,
 * rebuilds it from the returned array, and hides the chat button on the game scene. Sending posts
 * the input text to game/sendChatMessage and disables the send button until that request finishes.
 * A reply clears the input and fetches the list again. Each time the stack reflows, the camera
 * bounds stretch down to its bottom so scrolling reaches the last message.
 */
package com.selvarix.wordcraft.scene;

import android.util.Log;

import com.selvarix.ui.ChatBox;
import com.selvarix.util.ContainerStack;
import com.selvarix.util.InputText;
import com.selvarix.util.WSNet;
import com.selvarix.wordcraft2.WordCraft;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.SmoothScrollDetector;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatScene extends WordCraftScene implements ButtonSprite.OnClickListener, org.andengine.entity.scene.Scene.IOnSceneTouchListener
{
    /**
     * onReflow is overridden so that every re-layout of the stack refreshes the camera bounds.
     */
    private final ContainerStack<ChatBox> chatContainer;
    private InputText messageBox;
    private ButtonSprite sendButton;
    private SmoothScrollDetector mScrollDetector;
    private AnimatedSprite loadingIcon;

    public ChatScene()
    {
        setOnSceneTouchListener(this);
        // The detector is tied to the shared zoom camera, with this scene as its listener.
        mScrollDetector = new SmoothScrollDetector(WordCraft.mZoomCamera, this);

        // Creating chat boxes container.
        chatContainer = new ContainerStack<ChatBox>(0, 90, 12)
        {
            @Override
            public void onReflow()
            {
                setCameraBounds();
            }
        };

        attachChild(chatContainer);

        messageBox = new InputText(10, 5, "Message", "Enter message", WordCraft.mTextureHelper.getTiledTexture("ui-inputTextChat"), WordCraft.mSmallLoginFont, 17,
                23, WordCraft.mThis.getVertexBufferObjectManager(), WordCraft.mThis);
        // The box shows at most 30 characters of its text at once.
        messageBox.setMaxDisplayLength(30);

        attachChild(messageBox);
        registerTouchArea(messageBox);
        sendButton = new ButtonSprite(363, 15, WordCraft.mTextureHelper.getTiledTexture("ui-button-send"), WordCraft.mThis.getVertexBufferObjectManager(), this);
        registerTouchArea(sendButton);
        attachChild(sendButton);

        // Created hidden but already animating at 100 ms per frame, so showing it later only needs
        // setVisible.
        loadingIcon = new AnimatedSprite(WordCraft.CAMERA_WIDTH / 2 - 32, 365, WordCraft.mTextureHelper.getTiledTexture("ui-loader"), WordCraft.mThis.getVertexBufferObjectManager());
        loadingIcon.animate(100);
        loadingIcon.setVisible(false);
        mHud.attachChild(loadingIcon);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
    {
        // Every scene touch goes to the scroll detector. Returning true marks the touch as
        // handled.
        mScrollDetector.onTouchEvent(pSceneTouchEvent);
        return true;
    }

    @Override
    public void onBackButton()
    {
        // Back always leads to the game scene, whatever scene came before.
        WordCraft.mThis.setScene(WordCraft.mGameScene);
    }

    @Override
    public void onSet()
    {
        WordCraft.resetCamera();
        // The list is fetched anew each time the scene is set, so it reflects messages sent while
        // away.
        getChatMessages();
    }

    private void setCameraBounds()
    {
        // Bounds change only while this scene is current, so a reflow in the background leaves the
        // shared camera alone. For example, if the stack ends at 1200 and the camera is 800 high,
        // the bounds reach to 1200. A short stack keeps the height at 800, so there is no room to
        // scroll.
        if (WordCraft.mScene == WordCraft.chatScene)
        {
            WordCraft.mZoomCamera.setBounds(0, 0, WordCraft.CAMERA_WIDTH, Math.max(WordCraft.CAMERA_HEIGHT, chatContainer.getY() + chatContainer.getHeight()));
        }
    }

    private void getChatMessages()
    {
        // Shown here and hidden again in onRequestFinished.
        loadingIcon.setVisible(true);
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gameId", "" + WordCraft.mGame.getGameId()));

        new WSNet()
        {
            @Override
            public final void onRequestFinished(boolean succesfull)
            {
                loadingIcon.setVisible(false);
            }

            @Override
            public void onDataRecieved(JSONObject js)
            {
                try
                {
                    JSONArray messagesArray = js.getJSONArray("messages");
                    // Cleared on each reply, so the reloaded messages are not appended after the old
                    // ones, even when two reloads overlap.
                    chatContainer.clear();

                    for (int i = 0; i < messagesArray.length(); i++)
                    {
                        // Each array entry is a string that holds JSON, so it is parsed a second
                        // time into an object.
                        JSONObject chatMessage = new JSONObject(messagesArray.getString(i));
                        boolean isMyMessage = chatMessage.getBoolean("myMessage");
                        ChatBox cb = new ChatBox(10, 0, 460, 100, chatMessage.getString("name"), chatMessage.getString("message"), isMyMessage);
                        chatContainer.add(cb);
                    }

                    // Reached only if every message parsed. An exception skips hiding the chat
                    // button.
                    WordCraft.mGameScene.chatButton.setVisible(false);
                }
                catch (Exception e)
                {
                    // Boxes added before the failing entry stay in the stack.
                    Log.e("Error", "" + e);
                }
            }
        }.request(params, "game/getChatMessages", true);
    }

    @Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY)
    {
        if (pButtonSprite == sendButton)
        {
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("gameId", "" + WordCraft.mGame.getGameId()));
            params.add(new BasicNameValuePair("message", messageBox.getText()));
            // Disabled until onRequestFinished, so a second tap cannot send the same text again
            // while the request is open.
            sendButton.setEnabled(false);

            new WSNet()
            {
                @Override
                public final void onRequestFinished(boolean succesfull)
                {
                    sendButton.setEnabled(true);
                }

                @Override
                public void onDataRecieved(JSONObject js)
                {
                    try
                    {
                        WordCraft.statusMessage("Message sent");
                        // After a reply the input is emptied, and the refetch replaces the stack
                        // with the server's list.
                        messageBox.setText("");
                        getChatMessages();
                    }
                    catch (Exception e)
                    {
                        Log.e("Error", "" + e);
                    }
                }
            }.request(params, "game/sendChatMessage", true);
        }
    }

}
