#!/usr/bin/env bash
# Starts Debian's prosody on 127.0.0.1:5222 (domain localhost, TLS with a self-signed certificate
# that target/xmpp-trust.jks trusts), unless it is running already. Used by .ci/run and the start command.
set -e
cd "$(dirname "$0")/.."
D=/tmp/chatapp-xmpp
if ! { [ -f $D/prosody.pid ] && kill -0 "$(cat $D/prosody.pid)" 2>/dev/null; }; then
rm -rf $D; mkdir -p $D/data $D/certs
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
  -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" -keyout $D/certs/localhost.key -out $D/certs/localhost.crt 2>/dev/null
sed "s#XMPP_DIR#$D#g" .ci/prosody.cfg.lua > $D/prosody.cfg.lua
chown -R prosody:prosody $D
runuser -u prosody -- prosody --config $D/prosody.cfg.lua -D
fi
mkdir -p target; rm -f target/xmpp-trust.jks
keytool -importcert -noprompt -alias localhost -file $D/certs/localhost.crt -keystore target/xmpp-trust.jks -storepass changeit >/dev/null 2>&1
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
echo "prosody did not start"; cat $D/prosody.err 2>/dev/null; exit 1
