/*
 * Wraps a long connector as a push client that connects on the first authenticate() call. It sends
 * the credentials as one "user,password" message and accepts the session only if the decoded reply
 * text equals OK. Afterwards, receivePushed() blocks for each server frame and decodes it into a
 * Pushable holding either an int live value or a normal text. setPrincipal must supply the
 * credentials before authenticate. main shows the cycle: authenticate, then receive until the
 * first exception.
 */
package com.dornemex.cheetah.client.support;

import com.dornemex.cheetah.client.transport.AbstractConnector;
import com.dornemex.cheetah.core.CheetahRuntimeException;
import com.dornemex.cheetah.core.Protocols;
import com.dornemex.cheetah.core.ProtocolsFactory;
import com.dornemex.cheetah.core.RemoteException;
import com.dornemex.cheetah.core.util.Assert;

import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 定时消息推送客户端,提供定时信息推送服务的调用
 * 
 */
public class PushConnectorService {
    /**
     * The exact decoded reply text that marks a successful authentication.
     */
    private static final String SUCCESS = "OK";

    protected final transient Log logger = LogFactory.getLog(getClass());

    /**
     * One connector per service. reconnect() closes and restarts this same object instead of
     * replacing it.
     */
    private final SimpleLongConnector connector = new SimpleLongConnector();

    private final Protocols protocols = ProtocolsFactory.getInstance();

    /** 用户Id */
    private String user;
    /** 问令 */
    private String password;

    /** 接收数据缓冲 */
    private ByteBuffer _data = null;

    /** 第一次认证才连接，密码验证错误的，也要连接 */
    private boolean initialized = false;

    /**
     * 实例化一个服务调用者
     * 
     * @param server
     *            服务器地址
     * @param port
     *            服务端口
     */
    public PushConnectorService(String server, int port) {
        // Only records host and port, and no network activity happens until authenticate().
        connector.setAddress(new AbstractConnector.DefaultAddress().setHost(server).setPort(port));
    }

    /**
     * 客户端连接服务器 #意在减少连接数量
     * 
     * @return 返回连接结果
     */
    private boolean connect() {
        this.logger.info("客户端连接一次。");
        // start() is outside the try, so its exceptions propagate. Any Throwable from connect()
        // closes the connector and yields false.
        this.connector.start();
        try {
            this.logger.info("start connect();");
            this.connector.connect();
        } catch (Throwable e) {
            this.logger.error(e);
            this.close();
            return false;
        }
        return true;
    }

    private String getRemoteText(ByteBuffer _data) {
        // Decodes the reply with the shared codec, then builds text from the backing array with
        // the platform default charset.
        return new String(protocols.decode(_data).array());
    }

    /**
     * Demo that authenticates, then prints each push until receivePushed throws.
     */
    public static void main(String[] args) {
        PushConnectorService s = new PushConnectorService("127.0.0.1", 7001);
        s.setPrincipal("demo_user", "demo_password");

        if (s.authenticate()) {
            // 接收定时推送
            try {
                Pushable pushed = s.receivePushed();
                // receivePushed returns a value or throws, so the loop ends through the catch
                // below.
                while (pushed != null) {
                    // 循环接收服务端数据。当有定时推送消息时，将收到消息

                    // the application can understand
                    if (pushed.isTypeNormal()) {
                        // The marker checks come only after isTypeNormal, because they throw on a
                        // live push.
                        if (pushed.isLiveStart() || pushed.isLiveEnd()) {
                            if (pushed.isLiveStart()) {
                                System.out.println("2---> 这是Live推送的开始: " + pushed.getNormalText());
                            } else if (pushed.isLiveEnd()) {
                                System.out.println("2---> 这是Live推送的结束: " + pushed.getNormalText());
                            }

                        } else {
                            System.out.println("1---> 这是一个普通文本推送: " + pushed.getNormalText());
                        }
                    } else if (pushed.isTypeLive()) {
                        System.out.println("2...> live message: " + pushed.getLiveValue());
                    }

                    pushed = s.receivePushed();
                }
            } catch (Exception e) {
                // connector 将被关闭
                System.out.println("网络中断，结束接收数据");
            }

        } else {
            System.out.println("认证未通过");
        }
    }

    /**
     * 重新连接
     * 
     * @return 是否成功连接
     */
    private boolean reconnect() {
        // Closes the previous connection first so the same connector object can be started again.
        close();// 关闭上次连接
        logger.info("客户端重新连接");
        return connect();
    }

    /**
     * </p> 客户端已经建立连接,且已经验证通过 11， 第一次密码校验连接 21若密码校验没通过&&已经连上，再有启用密码校验 = 31. 是可以不用再连接 <br/>
     * 41,在前面几轮密码校验发现它已经连接，在关闭套接字，重新连接，但其中密码验证未到时，最后一轮密码验证成功，等待推送时 <br/>
     * 51, 是可以不用再连接 <br/>
     * et el. </p>
     * 
     * <p>
     * 即在客户端的整个生命周期内，可以不用再来连接，但对于密码的验证不太高，最好有密码验证失败或成功的标志，现在的连接时写在方法外面的
     * </p>
     * 
     * @return 返回是否通过身份验证
     */
    public boolean authenticate() {
        Assert.notEmpty(user);
        Assert.notEmpty(password);
        boolean connected;
        try {
            // The first call connects. initialized is set before the attempt, so even after a
            // failed first connect, later calls take the branches below.
            if (!initialized) {
                logger.info("init connect.");
                initialized = true;
                connected = this.connect();
            } else if (!connector.isActive() && !connector.isConnected()) {// 死掉了
                logger.info("connector is alive, but not connected!");// 应该出现不了这种问题，如果出现了问题就大了
                connected = this.reconnect();// 只接受密码认证，结果成功后跳出连接
            } else if (connector.isActive() && connector.isConnected()) {
                logger.info("already connected in authenticate!");
                connected = true;
            } else {
                // should not happen
                connected = false;
            }

            if (connected) {
                // Credentials go out as one message, for example user u1 and password p1 become
                // the bytes of "u1,p1". The result of send() is cast to ByteBuffer and decoded as
                // the reply.
                Object r = connector.send((user + "," + password).getBytes());
                String msg = getRemoteText((ByteBuffer) r);
                if (msg != null && msg.equals(SUCCESS)) {// 密码校验是否为"OK"[是一条认证过的数据]
                    logger.info("客户端认证成功");
                    return true;
                } else {
                    logger.info("虽然连接上， 但认证没有成功!");
                    return false;
                }
            } else {
                logger.info("在认证时，连接失败");
                return false;
            }
        } catch (RemoteException e) {
            logger.error(e);
            // Remote failures during connect or send are rethrown unchecked with the original
            // message.
            throw new CheetahRuntimeException("connect remote failed: " + e.getMessage());
        }
    }

    /**
     * 关闭连接.
     */
    public void close() {
        // Failures are swallowed so close() can serve cleanup paths such as connect() and
        // reconnect().
        try {
            if (connector != null) {
                connector.close();
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * 由调用者封装，接口需要调用receivePushed()方法来获取定时推送的信息.
     * 
     * @return 获取推送的信息
     * @throws RemoteException
     *             调用异常
     * @throws InterruptedException
     *             线程中断调用异常
     */
    public Pushable receivePushed() throws RemoteException, InterruptedException {
        if (connector == null) {
            throw new CheetahRuntimeException("connector is required!");
        }
        byte[] pushedBytes;
        pushedBytes = connector.receivePushed();
        if (pushedBytes != null) {
            _data = ByteBuffer.wrap(pushedBytes);
        } else {
            throw new RemoteException();
        }
        // Frame layout: a 4-byte int header, then a 4-byte live value when the header is 4, or
        // header-many text bytes when it is larger. For example, 00 00 00 04 00 00 00 07 gives
        // live value 7, and a header of 6 followed by 6 bytes gives a normal text. Headers below 4
        // are rejected, so a normal text must exceed 4 bytes.
        int r = _data.getInt();
        PushLiveData ld;
        if (r == 4) {// live
            ld = new PushLiveData(_data.getInt());
        } else if (r > 4) {// normal data
            byte[] dt = new byte[r];
            _data.get(dt);
            ld = new PushLiveData(new String(dt));
        } else {
            throw new CheetahRuntimeException("unknown data type, size = " + r);
        }

        return ld;
    }

    /**
     * 设置验证用户，和密码
     * 
     * @param user
     *            账户名
     * @param password
     *            账户密码
     */
    public void setPrincipal(String user, String password) {
        Assert.notEmpty(user);
        Assert.notEmpty(password);
        this.user = user;
        this.password = password;
    }

    /**
     * Holds one decoded push. The constructor used fixes its type, and accessors for the other
     * type throw IllegalStateException.
     */
    private class PushLiveData implements Pushable {
        private PushType type;
        private int value;
        private String text;

        public PushLiveData(String value) {
            Assert.notEmpty(value);
            this.type = PushType.Normal;
            this.text = value;
        }

        public PushLiveData(int value) {
            this.type = PushType.Live;
            this.value = value;
        }

        public int getLiveValue() {
            if (this.isTypeNormal()) {
                throw new IllegalStateException("normal push invoke method getNormalText() only!");
            }
            return value;
        }

        public String getNormalText() {
            if (this.isTypeLive()) {
                throw new IllegalStateException("live push invoke method getLiveValue() only!");
            }
            return text;
        }

        public PushType getType() {
            return type;
        }

        /**
         * Start and end markers are normal pushes recognized by an exact match against fixed
         * texts.
         */
        public boolean isLiveEnd() {
            if (this.isTypeLive()) {
                throw new IllegalStateException();
            }

            return text.equals("~live_stp-");
        }

        public boolean isLiveStart() {
            if (this.isTypeLive()) {
                throw new IllegalStateException();
            }

            return text.equals("~live_stt+");
        }

        public boolean isTypeLive() {
            return this.type == PushType.Live;
        }

        public boolean isTypeNormal() {
            return this.type == PushType.Normal;
        }

    }
}
