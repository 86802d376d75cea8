/*
 * Provider that builds a blocking messaging stub. It takes the channel and headers from its
 * providers and wraps the channel so each call passes through a HeadersInterceptor carrying those
 * headers. It then tags the call options with the blocking stub type.
 */
package inappmessaging.di;

import io.grpc.CallOptions;

import java.util.Arrays;
import java.util.List;

import app.di7.Provider;
import checks.Check;
import modules.ChannelSource;
import rpc.CallInterceptor;
import rpc.Headers;
import rpc.Interceptors;
import rpc.RpcChannel;
import service.MessagingGrpc;
import stubs.Calls;
import stubs.HeadersInterceptor;

public final class GrpcClientFactory implements Provider {
   public final FirebaseAppHolder holder;
   public final inject.Provider<RpcChannel> channel;
   public final inject.Provider<Headers> headers;

   public GrpcClientFactory(FirebaseAppHolder holder, ChannelSource channel, HeadersFactory headers) {
      this.holder = holder;
      this.channel = channel;
      this.headers = (inject.Provider<Headers>)(inject.Provider)headers;
   }

   @Override
   public final Object get() {
      RpcChannel channel = (RpcChannel)this.channel.get();
      Headers headers = (Headers)this.headers.get();
      FirebaseAppHolder holder = this.holder;
      holder.getClass();
      CallInterceptor[] interceptors = new CallInterceptor[]{new HeadersInterceptor(headers)};
      int initFlag = Interceptors.initFlag;
      List list = Arrays.asList(interceptors);
      // The channel is checked for null before any interceptor wraps it.
      Check.notNull(channel, "channel");
      for (CallInterceptor interceptor : (List<CallInterceptor>) list) {
         // Each interceptor wraps the current channel, so with several interceptors the last in
         // the array would be outermost; here there is one.
         channel = new Interceptors.InterceptedChannel(channel, interceptor);
      }
      CallOptions options = CallOptions.DEFAULT.withOption(Calls.STUB_TYPE_OPTION, Calls.StubType.BLOCKING);
      return new MessagingGrpc.BlockingStub(channel, options);
   }
}
