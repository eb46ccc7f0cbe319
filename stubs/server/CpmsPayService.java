// Part of the stand-in for the platform server, which can't be had: property fees of cpms (pay API v1
// /cpms/api/v1/pay/*, v2 /cpms/api/v2/pay/*) and the person's houses, in memory, in the shapes of
// hik.business.ebg.cpmphone.data.api.PaymentApi / PaymentApiV2. Bills are put into orders, orders are cancelled or
// undone (their bills come back); the payment itself is a billing service: every pay check answers unpaid, and
// nothing here sets an order paid.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import server.PlatformServer.Req;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class CpmsPayService implements PlatformServer.Service {
    public static final int ORDERED = 1, PAYING = 2, PAID = 3, CANCELED = 5;
    private static final long PAY_MINUTES = 30;

    /** A bill of a room (v1: name/period/amount by year; v2: a bill of a package of a property bill). */
    public static final class Bill {
        public final String uuid = PlatformServer.randomId();
        public String roomCode, name, period, amount, packageUuid, cycle = "半年";
        public int year;
        public String orderCode;
        public boolean paid;
    }

    /** A v2 property bill (a fee) and its packages. */
    public static final class Fee {
        public final String uuid = PlatformServer.randomId();
        public String roomCode, name;
        public final List<Map<String, Object>> packages = new CopyOnWriteArrayList<>();
    }

    public static final class Order {
        public final String code = "DD" + PlatformServer.randomDigits(12);
        public final long created = System.currentTimeMillis();
        public String roomCode, roomName, feeName, userId, payTime;
        public int status = ORDERED, payType, checks; // checks: UnionPay pay checks asked
        public final List<Bill> bills = new ArrayList<>();
    }

    public final Map<String, List<Map<String, Object>>> houses = new ConcurrentHashMap<>(); // personId -> rooms
    public final List<Bill> bills = new CopyOnWriteArrayList<>();
    public final List<Fee> fees = new CopyOnWriteArrayList<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();

    @Override
    public void register(PlatformServer s) {
        List<Map<String, Object>> rooms = new CopyOnWriteArrayList<>();
        // the owner's room of the community service (CpamsService) and one more house
        rooms.add(map("roomCode", "c-donghu-b1-u1-101", "roomName", "101室", "roomPathName", "东湖花园:1栋:1单元:101室", "name", "张伟", "relatedType", 1, "checkStatus", 1));
        rooms.add(map("roomCode", "c-donghu-b2-u1-201", "roomName", "201室", "roomPathName", "东湖花园:2栋:1单元:201室", "name", "张伟", "relatedType", 1, "checkStatus", 1));
        houses.put("person-owner-1", rooms);
        for (Map<String, Object> room : rooms) {
            String code = (String) room.get("roomCode");
            for (int year = 2023; year <= 2024; year++) {
                bill(code, year, "物业费", year + "/01-" + year + "/06", "900.00");
                bill(code, year, "物业费", year + "/07-" + year + "/12", "900.00");
            }
            Fee fee = new Fee();
            fee.roomCode = code;
            fee.name = "物业费";
            for (int half = 1; half <= 2; half++) {
                String uuid = PlatformServer.randomId();
                String period = half == 1 ? "2024/01-2024/06" : "2024/07-2024/12";
                fee.packages.add(map("roomBillPackageUuid", uuid, "feeName", "物业费", "feeType", 0, "usageType", 0,
                        "payChoice", 1, "period", period, "billingCycle", "半年", "chargeRule", "2.5元/㎡/月"));
                Bill b = bill(code, 2024, "物业费", period, "900.00");
                bills.remove(b);
                b.packageUuid = uuid;
                bills.add(b);
            }
            fees.add(fee);
        }
        // the owner's room also has a monthly parking package (months picked one by one) and a one-time water package
        Fee owner = fees.get(0);
        String parking = PlatformServer.randomId(), water = PlatformServer.randomId();
        owner.packages.add(map("roomBillPackageUuid", parking, "feeName", "停车费", "feeType", 0, "usageType", 0,
                "payChoice", 2, "period", "2024/01-2024/03", "billingCycle", "月", "chargeRule", "300元/月"));
        owner.packages.add(map("roomBillPackageUuid", water, "feeName", "水费", "feeType", 0, "usageType", 1,
                "payChoice", 1, "period", "2024/05-2024/06", "billingCycle", "两月", "chargeRule", "3.5元/吨",
                "beforeUsageNum", "120", "currentUsageNum", "140", "realityUsageNum", "20"));
        for (int month = 1; month <= 3; month++) packageBill(parking, "停车费", "2024/0" + month, "300.00", "月");
        packageBill(water, "水费", "2024/05-2024/06", "70.00", "两月");

        s.register("GET", "/cpms/api/personHouseService/v1/person/{personId}/houses", r -> {
            r.requireUser();
            List<Map<String, Object>> list = houses.getOrDefault(r.var("personId"), new ArrayList<>());
            return ok(map("list", list, "total", list.size(), "pageNo", 1, "pageSize", list.size(), "hasMore", false));
        });
        for (String v : new String[]{"v1", "v2"}) {
            String p = "/cpms/api/" + v + "/pay/";
            s.register("GET", p + "order/detail", r -> ok(orderJson(order(r.str("orderId")), v)));
            s.register("POST", p + "order/pay", this::pay);
            s.register("GET", p + "order/time", r -> ok(leftMinutes(order(r.str("orderId")))));
            s.register("POST", p + "order/inPay", r -> {
                Order o = order(r.str("orderCode"));
                if (o.status == ORDERED) o.status = PAYING;
                return ok(null);
            });
            s.register("POST", p + "order/undoOrder", r -> {
                Order o = order(r.str("orderId"));
                if (o.status == PAYING) o.status = ORDERED;
                return ok(true);
            });
            s.register("POST", p + "order/cancellation", r -> {
                Order o = order(r.str("orderId"));
                if (o.status == PAID) throw fail("1", "订单已支付");
                o.status = CANCELED;
                for (Bill b : o.bills) b.orderCode = null;
                return ok(true);
            });
            s.register("POST", p + "wx/query", r -> {
                Order o = order(r.str("orderId"));
                return ok(map("resultCode", "SUCCESS", "tradeState", o.status == PAID ? "SUCCESS" : "NOTPAY",
                        "timeEnd", o.payTime));
            });
            s.register("POST", p + "ali/check", r -> {
                boolean paid = order(r.str("roomCode"), r.str("result")) != null;
                // v2 reads the answer's code, v1 its data
                if (!paid && "v2".equals(v)) throw fail("1", "订单未支付", false);
                return ok(paid);
            });
        }
        s.register("GET", "/cpms/api/v1/pay/bills", r -> ok(yearBills(r.str("roomCode"))));
        s.register("POST", "/cpms/api/v1/pay/order", this::orderYears);
        s.register("GET", "/cpms/api/v1/pay/records", r -> ok(records(r.str("roomCode"), "v1")));

        s.register("GET", "/cpms/api/v2/pay/propertyBills", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Fee f : fees) if (f.roomCode.equals(r.str("roomCode"))) list.add(feeJson(f));
            return ok(list);
        });
        s.register("GET", "/cpms/api/v2/pay/getPropertyBillById", r -> ok(feeJson(fee(r.str("propertyBillUuid")))));
        s.register("GET", "/cpms/api/v2/pay/roomBillPackages", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int settled = r.integer("paySettleStatus", 0);
            for (Map<String, Object> pkg : fee(r.str("propertyBillUuid")).packages) {
                Map<String, Object> json = packageJson(pkg);
                if (json.get("paySettleStatus").equals(settled)) list.add(json);
            }
            return ok(list);
        });
        s.register("GET", "/cpms/api/v2/pay/roomBills", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Bill b : bills) {
                if (r.str("roomBillPackageUuid").equals(b.packageUuid) && (b.paid ? 1 : 0) == r.integer("paySettleStatus", 0)) {
                    list.add(roomBillJson(b));
                }
            }
            return ok(list);
        });
        s.register("POST", "/cpms/api/v2/pay/order/generate", this::orderPackages);
        s.register("GET", "/cpms/api/v2/pay/records", r -> ok(records(r.str("roomCode"), "v2")));
        s.register("POST", "/cpms/api/v2/pay/ali/query", r ->
                ok(map("tradeStatus", order(r.str("orderId")).status == PAID ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY")));
        s.register("POST", "/cpms/api/v2/pay/uniPay/check", r -> {
            Order o = order(r.str("orderId"));
            o.checks++;
            return ok(o.status == PAID ? map("isSuccess", true, "timeEnd", o.payTime)
                    : map("isSuccess", false, "errCode", "05", "errCodeDes", "交易处理中"));
        });
    }

    private Bill bill(String roomCode, int year, String name, String period, String amount) {
        Bill b = new Bill();
        b.roomCode = roomCode;
        b.year = year;
        b.name = name;
        b.period = period;
        b.amount = amount;
        bills.add(b);
        return b;
    }

    private void packageBill(String packageUuid, String name, String period, String amount, String cycle) {
        Bill b = bill("c-donghu-b1-u1-101", 2024, name, period, amount);
        b.packageUuid = packageUuid;
        b.cycle = cycle;
    }

    private Order order(String code) {
        Order o = code == null ? null : orders.get(code);
        if (o == null) throw fail("1", "订单不存在");
        return o;
    }

    /** The paid order of the room whose code the pay result names, or null. */
    private Order order(String roomCode, String result) {
        for (Order o : orders.values()) {
            if (o.roomCode.equals(roomCode) && o.status == PAID && result != null && result.contains(o.code)) return o;
        }
        return null;
    }

    private Fee fee(String uuid) {
        for (Fee f : fees) if (f.uuid.equals(uuid)) return f;
        throw fail("1", "账单不存在");
    }

    /** The path name of the house of that code, or the code itself when no person has that house. */
    String roomName(String roomCode) {
        for (List<Map<String, Object>> rooms : houses.values()) {
            for (Map<String, Object> room : rooms) {
                if (room.get("roomCode").equals(roomCode)) return (String) room.get("roomPathName");
            }
        }
        return roomCode;
    }

    private static String sum(List<Bill> list) {
        double total = 0;
        for (Bill b : list) total += Double.parseDouble(b.amount);
        return String.format(Locale.ROOT, "%.2f", total);
    }

    private static long leftMinutes(Order o) {
        if (o.status != ORDERED && o.status != PAYING) return 0;
        return Math.max(0, PAY_MINUTES - (System.currentTimeMillis() - o.created) / 60000);
    }

    private List<Map<String, Object>> yearBills(String roomCode) {
        Map<Integer, List<Bill>> byYear = new TreeMap<>();
        for (Bill b : bills) {
            if (b.roomCode.equals(roomCode) && b.packageUuid == null && !b.paid && b.orderCode == null) {
                byYear.computeIfAbsent(b.year, y -> new ArrayList<>()).add(b);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Bill>> e : byYear.entrySet()) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Bill b : e.getValue()) items.add(map("uuid", b.uuid, "name", b.name, "period", b.period, "amount", b.amount));
            out.add(map("year", e.getKey(), "billNum", items.size(), "totalAmount", sum(e.getValue()), "billItemList", items));
        }
        return out;
    }

    private Object orderYears(Req r) {
        r.requireUser();
        String roomCode = r.str("roomCode");
        List<Integer> years = new ArrayList<>();
        JsonElement list = r.body().get("yearList");
        if (list != null && list.isJsonArray()) for (JsonElement e : (JsonArray) list) years.add(e.getAsInt());
        Order o = new Order();
        for (Bill b : bills) {
            if (b.roomCode.equals(roomCode) && b.packageUuid == null && !b.paid && b.orderCode == null && years.contains(b.year)) {
                o.bills.add(b);
            }
        }
        if (o.bills.isEmpty()) throw fail("1", "没有可缴费的账单");
        return ok(orderJson(open(o, roomCode, r.str("userId"), "物业费"), "v1"));
    }

    private Object orderPackages(Req r) {
        r.requireUser();
        String roomCode = r.str("roomCode");
        List<String> ids = new ArrayList<>();
        for (String key : new String[]{"roomBillPackageUuidList", "roomBillUuidList"}) {
            JsonElement list = r.body().get(key);
            if (list != null && list.isJsonArray()) for (JsonElement e : (JsonArray) list) ids.add(e.getAsString());
        }
        Order o = new Order();
        String feeName = null;
        for (Bill b : bills) {
            if (b.roomCode.equals(roomCode) && !b.paid && b.orderCode == null && (ids.contains(b.uuid) || ids.contains(b.packageUuid))) {
                o.bills.add(b);
                feeName = b.name;
            }
        }
        if (o.bills.isEmpty()) throw fail("1", "没有可缴费的账单");
        return ok(orderJson(open(o, roomCode, r.str("userId"), feeName), "v2"));
    }

    private Order open(Order o, String roomCode, String userId, String feeName) {
        o.roomCode = roomCode;
        o.roomName = roomName(roomCode);
        o.userId = userId;
        o.feeName = feeName;
        for (Bill b : o.bills) b.orderCode = o.code;
        orders.put(o.code, o);
        return o;
    }

    /** The pay string of the channel: the Alipay order info, or WeChat's pay request, or UnionPay's tn. */
    private Object pay(Req r) {
        r.requireUser();
        Order o = order(r.str("orderCode"));
        if (o.status != ORDERED && o.status != PAYING) throw fail("1", "订单状态不允许支付");
        o.payType = r.integer("payType", 0);
        String txnTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(o.created));
        switch (o.payType) {
            case 1:
                return ok("app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + o.code
                        + "&total_amount=" + sum(o.bills));
            case 2:
                return ok(PlatformServer.GSON.toJson(map("appid", "wx0000000000000000", "partnerid", "1900000000",
                        "prepayid", "wx" + o.code, "package", "Sign=WXPay", "noncestr", PlatformServer.randomId(),
                        "timestamp", String.valueOf(o.created / 1000), "sign", PlatformServer.sha256(o.code))));
            case 4:
                return ok(PlatformServer.GSON.toJson(map("tn", PlatformServer.randomDigits(21), "txnTime", txnTime)));
            default:
                throw fail("1", "不支持的支付方式");
        }
    }

    /** v1: payType is the channels offered (3: Alipay and WeChat) until the order is paid; v2: supportPayType. */
    private Map<String, Object> orderJson(Order o, String version) {
        Map<String, Object> json = map("orderCode", o.code, "orderName", "v1".equals(version) ? o.roomCode : o.feeName,
                "orderStatus", o.status, "payType", "v1".equals(version) && o.status != PAID ? 3 : o.payType, "payTime", o.payTime, "totalAmount", sum(o.bills),
                "roomCode", o.roomCode, "roomName", o.roomName, "supportPayType", 7);
        if ("v1".equals(version)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Bill b : o.bills) list.add(map("uuid", b.uuid, "name", b.name, "period", b.period, "amount", b.amount));
            json.put("billList", list);
        } else {
            Map<String, Map<String, Object>> packages = new LinkedHashMap<>();
            for (Bill b : o.bills) {
                for (Fee f : fees) {
                    for (Map<String, Object> pkg : f.packages) {
                        if (pkg.get("roomBillPackageUuid").equals(b.packageUuid)) packages.put(b.packageUuid, packageJson(pkg));
                    }
                }
            }
            json.put("roomBillPackageList", new ArrayList<>(packages.values()));
        }
        return json;
    }

    private Map<String, Object> feeJson(Fee f) {
        List<Bill> owed = new ArrayList<>();
        for (Bill b : bills) if (f.roomCode.equals(b.roomCode) && !b.paid && b.packageUuid != null && isOf(f, b)) owed.add(b);
        return map("propertyBillUuid", f.uuid, "feeName", f.name, "fee", sum(owed));
    }

    private static boolean isOf(Fee f, Bill b) {
        for (Map<String, Object> pkg : f.packages) if (pkg.get("roomBillPackageUuid").equals(b.packageUuid)) return true;
        return false;
    }

    private Map<String, Object> packageJson(Map<String, Object> pkg) {
        Map<String, Object> json = new LinkedHashMap<>(pkg);
        List<Map<String, Object>> roomBills = new ArrayList<>();
        List<Bill> of = new ArrayList<>();
        boolean settled = true;
        for (Bill b : bills) {
            if (pkg.get("roomBillPackageUuid").equals(b.packageUuid)) {
                roomBills.add(roomBillJson(b));
                of.add(b);
                settled &= b.paid;
            }
        }
        json.put("paySettleStatus", settled ? 1 : 0);
        json.put("totalPrice", sum(of));
        json.put("needPayPrice", settled ? "0.00" : sum(of));
        json.put("roomBillList", roomBills);
        return json;
    }

    private static Map<String, Object> roomBillJson(Bill b) {
        return map("roomBillUuid", b.uuid, "period", b.period, "billingCycle", b.cycle, "price", b.amount,
                "paySettleStatus", b.paid ? 1 : 0);
    }

    /** Unpaid orders of the room (ordered or paying), and paid ones by year. */
    private Map<String, Object> records(String roomCode, String version) {
        List<Map<String, Object>> unpaid = new ArrayList<>();
        Map<Integer, List<Map<String, Object>>> paid = new TreeMap<>((a, b) -> b - a);
        for (Order o : orders.values()) {
            if (!o.roomCode.equals(roomCode) || ("v1".equals(version) != (o.bills.get(0).packageUuid == null))) continue;
            Map<String, Object> json = "v1".equals(version) ? orderJson(o, version)
                    : map("orderCode", o.code, "orderStatus", o.status, "name", o.feeName, "describe", o.roomName + " " + sum(o.bills) + "元");
            json.put("billNum", o.bills.size());
            if (o.status == ORDERED || o.status == PAYING) {
                unpaid.add(json);
            } else if (o.status == PAID) {
                int year = Integer.parseInt(o.payTime.substring(0, 4));
                paid.computeIfAbsent(year, y -> new ArrayList<>()).add(json);
            }
        }
        List<Map<String, Object>> recordList = new ArrayList<>();
        for (Map.Entry<Integer, List<Map<String, Object>>> e : paid.entrySet()) {
            recordList.add(map("year", e.getKey(), "recordItemList", e.getValue()));
        }
        return map("orderList", unpaid, "recordList", recordList);
    }
}
