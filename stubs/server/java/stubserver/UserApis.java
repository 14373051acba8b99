/*
 * The user apis (user.*) of the login screens: accounts by phone with an md5 password, a token
 * issued at each login, third-party accounts bound to a user, and SMS codes. A code is made per
 * phone and written to the log in place of a text message; it lasts five minutes and is used up
 * by the call that logs in, registers, binds or resets with it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Objects;

public class UserApis {

    static final long CODE_SECONDS = 300;
    private static final SecureRandom random = new SecureRandom();

    static void register(BackendServer server) {
        server.register("user.login", call -> {
            JsonObject user = server.store.find("users", "phone", call.param("name"));
            if (user == null || !Objects.equals(Store.str(user, "password"), call.param("pwd"))) {
                throw new ApiError(1003, "账号或密码错误");
            }
            return login(server, user);
        });
        server.register("user.getregistcode", call -> new Answer(sendCode(server, call.param("phone")))
                .with("can_login", new JsonPrimitive(userOf(server, call.param("phone")) != null)));
        server.register("user.loginwithcode", call -> {
            checkCode(server, call.param("phone"), call.param("code"));
            JsonObject user = userOf(server, call.param("phone"));
            if (user == null) {
                return null;
            }
            useCode(server, call.param("phone"));
            return login(server, user);
        });
        server.register("user.verifycode4regist", call -> checkCode(server, call.param("phone"), call.param("code")));
        server.register("user.verifycode4thirdpartinfo", call -> checkCode(server, call.param("phone"), call.param("code")));
        server.register("user.verifyfindpwdcode", call -> checkCode(server, call.param("phone"), call.param("code")));
        server.register("user.checknicknameenable", call -> {
            if (server.store.find("users", "nickname", call.param("applyNickname")) != null) {
                throw new ApiError(1008, "昵称已被使用");
            }
            return true;
        });
        server.register("user.register", call -> login(server, newUser(server, call, call.param("pwd"), "")));
        server.register("user.registwiththirdpartinfo", call -> {
            JsonObject user = newUser(server, call, call.param("password"), call.param("avatar"));
            bind(server, call, user);
            return login(server, user);
        });
        server.register("user.applyverifycode4thirdpartinfo", call -> {
            JsonObject user = userOf(server, call.param("phone"));
            return new Answer(sendCode(server, call.param("phone")))
                    .with("user_simply_info_of_phone", user == null ? JsonNull.INSTANCE : profile(server, user));
        });
        server.register("user.registthirdpartinfo", call -> {
            checkCode(server, call.param("phone"), call.param("code"));
            JsonObject user = userOf(server, call.param("phone"));
            if (user == null) {
                throw new ApiError(1011, "该手机号未注册");
            }
            bind(server, call, user);
            useCode(server, call.param("phone"));
            return true;
        });
        server.register("user.existthirdpartinfo4login", call -> String.valueOf(boundUser(server, call) != null));
        server.register("user.loginwiththirdpartinfo", call -> {
            JsonObject user = boundUser(server, call);
            if (user == null) {
                throw new ApiError(1010, "第三方账号未绑定");
            }
            return login(server, user);
        });
        server.register("user.findmypsw", call -> {
            if (userOf(server, call.param("phone")) == null) {
                throw new ApiError(1011, "该手机号未注册");
            }
            return sendCode(server, call.param("phone"));
        });
        server.register("user.resetpswbycode", call -> {
            checkCode(server, call.param("phone"), call.param("code"));
            JsonObject user = userOf(server, call.param("phone"));
            if (user == null) {
                throw new ApiError(1011, "该手机号未注册");
            }
            user.addProperty("password", call.param("newPsw"));
            user.addProperty("password_time", server.now());
            useCode(server, call.param("phone"));
            return true;
        });
        server.register("user.getbindphonecode", call -> {
            JsonObject owner = userOf(server, call.param("phone"));
            if (owner != null && owner != call.requireUser()) {
                throw new ApiError(1012, "该手机号已绑定其他账号");
            }
            call.requireUser();
            return sendCode(server, call.param("phone"));
        });
        server.register("user.bindphone", call -> {
            JsonObject user = call.requireUser();
            checkCode(server, call.param("phone"), call.param("code"));
            user.addProperty("phone", call.param("phone"));
            user.addProperty("phone_time", server.now());
            useCode(server, call.param("phone"));
            return true;
        });
    }

    /** The code last sent to the phone, as the text message would carry it; null when none. */
    public static String smsCode(BackendServer server, String phone) {
        JsonObject sms = server.store.find("sms_codes", "phone", phone);
        return sms == null ? null : Store.str(sms, "code");
    }

    private static JsonObject userOf(BackendServer server, String phone) {
        return server.store.find("users", "phone", phone);
    }

    /** Makes a new code for the phone and "sends" it: the log stands in for the text message. */
    static Object sendCode(BackendServer server, String phone) throws ApiError {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(1004, "手机号格式错误");
        }
        useCode(server, phone);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        sms.addProperty("expires", server.now() + CODE_SECONDS);
        server.store.array("sms_codes").add(sms);
        BackendServer.log("sms to " + phone + ": 验证码 " + Store.str(sms, "code"));
        return null;
    }

    static boolean checkCode(BackendServer server, String phone, String code) throws ApiError {
        JsonObject sms = server.store.find("sms_codes", "phone", phone);
        if (sms == null || code == null || !code.equals(Store.str(sms, "code"))) {
            throw new ApiError(1005, "验证码错误");
        }
        if (server.now() > sms.get("expires").getAsLong()) {
            throw new ApiError(1006, "验证码已过期");
        }
        return true;
    }

    static void useCode(BackendServer server, String phone) {
        JsonArray codes = server.store.array("sms_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (phone.equals(Store.str(codes.get(i).getAsJsonObject(), "phone"))) {
                codes.remove(i);
            }
        }
    }

    /** A new account for a phone that has none, made with the phone's code. */
    private static JsonObject newUser(BackendServer server, Call call, String password, String avatar) throws ApiError {
        String phone = call.param("phone");
        checkCode(server, phone, call.param("code"));
        if (userOf(server, phone) != null) {
            throw new ApiError(1007, "该手机号已注册");
        }
        if (server.store.find("users", "nickname", call.param("nickname")) != null) {
            throw new ApiError(1008, "昵称已被使用");
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", server.store.nextId("users", "user_id"));
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("nickname", call.param("nickname"));
        user.addProperty("avatar", avatar);
        user.addProperty("avatar_small", avatar);
        user.addProperty("sex", BackendServer.parseLong(call.param("sex")));
        user.addProperty("gender_change_left", 2);
        server.store.array("users").add(user);
        useCode(server, phone);
        return user;
    }

    /** Binds the third-party account of the call (thirdName, openId) to the user. */
    private static void bind(BackendServer server, Call call, JsonObject user) throws ApiError {
        JsonObject bound = boundUser(server, call);
        if (bound != null && bound != user) {
            throw new ApiError(1009, "该第三方账号已绑定其他用户");
        }
        JsonObject binding = new JsonObject();
        binding.addProperty("third_name", call.param("thirdName"));
        binding.addProperty("open_id", call.param("openId"));
        binding.addProperty("user_id", Store.str(user, "user_id"));
        server.store.array("third_bindings").add(binding);
    }

    private static JsonObject boundUser(BackendServer server, Call call) {
        for (JsonObject binding : server.store.all("third_bindings")) {
            if (Store.str(binding, "third_name").equals(call.param("thirdName"))
                    && Store.str(binding, "open_id").equals(call.param("openId"))) {
                return server.store.find("users", "user_id", Store.str(binding, "user_id"));
            }
        }
        return null;
    }

    /** Issues the user a new token and answers the profile that the app keeps. */
    private static JsonObject login(BackendServer server, JsonObject user) {
        user.addProperty("token", BackendServer.md5(Store.str(user, "user_id") + ":" + random.nextLong()).substring(0, 16));
        return profile(server, user);
    }

    /** The user as the app sees it: no password, file paths as addresses. */
    static JsonObject profile(BackendServer server, JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        for (String field : new String[]{"avatar", "avatar_small"}) {
            String path = Store.str(out, field);
            if (path != null && path.startsWith("files/")) {
                out.addProperty(field, server.fileUrl(path));
            }
        }
        return out;
    }
}
